/*
 * Robolectric tests for the add-business-listing form, reached by logging in as the sales user
 * sally. They check that the form's lists (categories, subcategories, states, tips, city
 * suggestions) are filled from the test server, that picked pictures show in their views, that
 * submit validates fields in a fixed order with one toast per problem, and that a valid form is
 * posted and later found by search. Picture picks are answered through the nested Gallery content
 * provider, which serves files from the cache directory.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.obtador.addbusinessmodel.AddBusinessListingFragment;
import com.obtador.fragments.SettingsFragment;
import com.obtador.models.ListingModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import directoryserver.DirectoryServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Adding a business listing: a sales user's form, its checks, and its post to the server. */
public class AddListingTest extends AppTestCase {

    /**
     * Toast shown after a successful post; each test that submits a complete form waits for it.
     */
    private static final String SUBMITTED = "Your business listing has been submitted.";

    @Test
    public void formFillsItsChoicesAndTakesPickedPictures() throws Exception {
        openForm();
        Spinner main = (Spinner) block(0).findViewById(R.id.maincategory_spinner);
        // The count of 10 includes the "Select Category" prompt at position 0.
        assertEquals("Select Category", main.getAdapter().getItem(0));
        assertEquals(10, main.getAdapter().getCount());
        select(main, "Restaurants");
        Spinner sub = (Spinner) block(0).findViewById(R.id.subcategory);
        // Subcategories are fetched only after a main category is chosen, so the test waits for
        // them to arrive.
        waitFor(() -> items(sub).contains("Pizza"));
        assertTrue(items(sub).contains("Mexican"));
        assertTrue(items((Spinner) view(R.id.state)).contains("Tennessee"));
        assertTrue(items((Spinner) view(R.id.mobile_state)).contains("Georgia"));

        ViewGroup days = (ViewGroup) view(R.id.add_day);
        // Seven day rows in Monday-first order: applying row 1's time to Friday changes row 5 and
        // leaves row 4 at its prompt.
        assertEquals(7, days.getChildCount());
        // Marking a day closed sets that row's second spinner to "Closed".
        days.getChildAt(0).findViewById(R.id.closed).performClick();
        idle();
        assertEquals("Closed", ((Spinner) days.getChildAt(0).findViewById(R.id.spinner2)).getSelectedItem());
        select((Spinner) days.getChildAt(1).findViewById(R.id.spinner1), "09:00 AM");
        days.getChildAt(1).findViewById(R.id.apply).performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        apply.findViewById(R.id.friday).performClick();
        apply.findViewById(R.id.apply_btn).performClick();
        idle();
        assertEquals("09:00 AM", ((Spinner) days.getChildAt(5).findViewById(R.id.spinner1)).getSelectedItem());
        assertEquals("Select Time", ((Spinner) days.getChildAt(4).findViewById(R.id.spinner1)).getSelectedItem());

        ViewGroup tips = (ViewGroup) view(R.id.tips);
        // Adding a tip appends a second row whose spinner holds the tip choices, while the video
        // container keeps its single row.
        tips.getChildAt(0).findViewById(R.id.tipsadd).performClick();
        assertEquals(2, tips.getChildCount());
        assertTrue(items((Spinner) tips.getChildAt(1).findViewById(R.id.tips)).contains("Parking"));
        assertEquals(1, ((ViewGroup) view(R.id.video)).getChildCount());

        ImageView photo = (ImageView) row(R.id.photo, 0).findViewById(R.id.image_pic);
        // pick returns the request code the tapped view used. The logo's code is compared only in
        // its low 16 bits, where the support library keeps a fragment's own code when a fragment
        // starts the activity.
        assertEquals(555, pick(photo, 7, 5));
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ImageView logo = (ImageView) view(R.id.logo);
        assertEquals(999, pick(logo, 6, 4) & 0xffff);
        assertEquals(6, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        AutoCompleteTextView city = (AutoCompleteTextView) view(R.id.city);
        // Typing part of a name fetches suggestions from the server; "noog" must match only
        // Chattanooga.
        city.setText("noog");
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        assertEquals("Chattanooga", city.getAdapter().getItem(0));
    }

    @Test
    public void checksShowTheirMessagesInOrder() {
        openForm();
        // Each step fixes the previous complaint, so the order of these toasts is the order the
        // form validates in: name, zip presence and length, phone, fax, toll-free, mobile, e-mail,
        // city.
        submitShows("Business Name is required.");
        type(R.id.businessname, "Gordon's Grill");
        submitShows("Zip code is required.");
        type(R.id.zipcode, "374");
        submitShows("Please enter at least 5 characters");
        type(R.id.zipcode, "37402");
        // A 6-digit and a 12-digit phone are both refused and 10 digits pass; optional numbers are
        // cleared after their check so they do not block the later ones.
        type(R.id.phonenumber, "423555");
        submitShows("Phone number not correct");
        type(R.id.phonenumber, "423555010099");
        submitShows("Phone number not correct");
        type(R.id.phonenumber, "4235550100");
        type(R.id.faxnumber, "42");
        submitShows("Fax number not correct");
        type(R.id.faxnumber, "");
        type(R.id.toll_free_number, "800");
        submitShows("Toll Free number not correct");
        type(R.id.toll_free_number, "");
        type(R.id.mobile_number, "4235");
        submitShows("Mobile number not correct");
        type(R.id.mobile_number, "");
        type(R.id.email, "grill@example");
        submitShows("Invalid email address");
        type(R.id.email, "grill@example.com");
        submitShows("City name is required.");
        chooseCity("Chat", "Chattanooga");
        // A city the server did not suggest is refused, even after a valid city was chosen once.
        type(R.id.city, "Chattanoogaville");
        submitShows("City is not correct or assigned to other publisher");
    }

    @Test
    public void submitStoresTheListingAndSearchFindsIt() {
        openForm();
        // The name holds an accented letter and a Greek capital, so the post and the search must
        // keep non-ASCII text intact.
        fillRequired("Quillfeather Café Ωmega");
        select((Spinner) view(R.id.state), "Tennessee");
        select((Spinner) block(0).findViewById(R.id.maincategory_spinner), "Restaurants");
        Spinner sub = (Spinner) block(0).findViewById(R.id.subcategory);
        // The list can come twice; the latest loading dialog closes with the last one.
        waitFor(() -> items(sub).contains("Pizza") && !ShadowDialog.getLatestDialog().isShowing());
        select(sub, "Pizza");
        View saturday = ((ViewGroup) view(R.id.add_day)).getChildAt(6);
        // Saturday is row 6; Open 24 Hours in both spinners shows as one phrase, and it is the
        // only hours line because the other days are left unset.
        select((Spinner) saturday.findViewById(R.id.spinner1), "Open 24 Hours");
        select((Spinner) saturday.findViewById(R.id.spinner2), "Open 24 Hours");
        click(R.id.submit);
        waitForToast(SUBMITTED);
        waitFor(() -> shown() instanceof SettingsFragment);

        // After the post the app returns to Settings; the lower-case query with the subcategory
        // word must then find exactly this listing.
        click(R.id.tab_home);
        ((SearchView) view(R.id.search)).setQuery("quillfeather pizza", true);
        waitFor(() -> shown() instanceof ListFragment);
        Adapter results = ((ListFragment) shown()).getListAdapter();
        assertEquals(1, results.getCount());
        assertEquals("Quillfeather Café Ωmega", ((ListingModel) results.getItem(0)).getName());
        ((ListFragment) shown()).getListView().getChildAt(0).findViewById(R.id.button_overview).performClick();
        waitForDetail("Quillfeather Café Ωmega");
        assertEquals("Saturday: Open 24 Hours", text(R.id.text_hours));
    }

    @Test
    public void withoutNetworkTheFormIsNotPosted() {
        openForm();
        fillRequired("Offline Diner");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With the active network set to null, submit answers "Network is not reachable" and the
        // form stays; the saved NetworkInfo is put back so the retry can post.
        shadowOf(manager).setActiveNetworkInfo(null);
        submitShows("Network is not reachable");
        assertTrue(shown() instanceof AddBusinessListingFragment);

        shadowOf(manager).setActiveNetworkInfo(network);
        click(R.id.submit);
        waitForToast(SUBMITTED);
    }

    /** When the main categories could not be downloaded, the rest of the form is still there and is posted. */
    @Test
    public void formWithoutMainCategoriesIsPosted() {
        start();
        waitForCategories();
        login("sally", "sales2024");
        // Stopping the server before the form opens makes the category download fail. The test
        // waits for the loading dialog to close, then starts a new server in the same field so the
        // post itself can succeed.
        server.stop();
        click(R.id.add_business_listing);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server = DirectoryServer.start();
        fillRequired("Plain Diner");
        click(R.id.submit);
        waitForToast(SUBMITTED);
    }

    /** A picture whose file path the gallery doesn't give (as from a cloud album) is not taken, and the form stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesWithoutAFilePathAreNotTaken() throws Exception {
        openForm();
        View logo = view(R.id.logo);
        Object before = ((ImageView) logo).getDrawable();
        // cloud.png is never written to the cache dir, so Gallery returns no path; the logo keeps
        // its earlier drawable and the form still submits.
        pick(logo, "cloud.png");
        pick(row(R.id.photo, 0).findViewById(R.id.image_pic), "cloud.png");
        assertEquals(before, ((ImageView) logo).getDrawable());
        fillRequired("Cloud Cafe");
        click(R.id.submit);
        waitForToast(SUBMITTED);
    }

    /** Each photo row posts the picture picked for it, also after a row above was added and deleted. */
    @Test
    public void photosArePostedWithTheRowsTheyWerePickedFor() throws Exception {
        openForm();
        fillRequired("Photo Cafe");
        // These taps leave two rows; pictures are then picked for row 1 before row 0, so a post
        // that followed pick order instead of rows would differ.
        row(R.id.photo, 0).findViewById(R.id.photoadd).performClick();
        row(R.id.photo, 0).findViewById(R.id.photoadd).performClick();
        row(R.id.photo, 1).findViewById(R.id.photoadd).performClick();
        assertEquals(2, ((ViewGroup) view(R.id.photo)).getChildCount());
        pick(row(R.id.photo, 1).findViewById(R.id.image_pic), 8, 8);
        pick(row(R.id.photo, 0).findViewById(R.id.image_pic), 9, 9);
        click(R.id.submit);
        waitForToast(SUBMITTED);

        // The request body is read from marlo/test.txt in the files dir; its data.photo array must
        // hold one non-empty image for each of the two rows.
        File sent = new File(new File(activity.getFilesDir(), "marlo"), "test.txt");
        JSONArray photos = new JSONObject(new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONArray("photo");
        assertEquals(2, photos.length());
        assertTrue(photos.getJSONObject(0).getString("image").length() > 0);
        assertTrue(photos.getJSONObject(1).getString("image").length() > 0);
    }

    /** The gallery a picker answers from: each content Uri names a picture file in the cache dir, no path if there is none. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, and the app reads it as the picture's file path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            // A missing file still gives a row, but with a null DATA value, so the app finds the
            // picture but no path for it.
            cursor.addRow(new Object[] {file.exists() ? file.getPath() : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG; insert, delete and update do nothing here.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in as the sales user and opens the form, waiting until its lists are downloaded. */
    private void openForm() {
        start();
        waitForCategories();
        login("sally", "sales2024");
        click(R.id.add_business_listing);
        assertTrue(shown() instanceof AddBusinessListingFragment);
        // The form is ready once three main-category blocks exist and the state spinner holds more
        // than its prompt.
        waitFor(() -> ((ViewGroup) view(R.id.add_main_category)).getChildCount() == 3
                && ((Spinner) view(R.id.state)).getAdapter().getCount() > 1);
    }

    private void fillRequired(String name) {
        type(R.id.businessname, name);
        type(R.id.zipcode, "37402");
        chooseCity("Chat", "Chattanooga");
    }

    /** Types letters of a city and takes the suggestion the server lists. */
    private void chooseCity(String letters, String city) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(R.id.city);
        field.setText(letters);
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        assertEquals(city, field.getAdapter().getItem(0));
        // The full name is typed after checking the suggestion, since the test does not tap the
        // dropdown entry.
        field.setText(city);
    }

    /** Taps the view, answers the picker it starts with a new w x h picture, and returns the request code. */
    private int pick(View tapped, int w, int h) throws Exception {
        String name = "pic" + w + "x" + h + ".png";
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid fill gives a decodable PNG of exactly w by h, whose width the tests later read
        // back from the drawable.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pick(tapped, name);
    }

    /** Taps the view and answers the picker it starts with the gallery's picture of that name. */
    private int pick(View tapped, String name) {
        // Registers Gallery under the authority used in the content uri below, before the tap
        // starts the picker.
        Robolectric.setupContentProvider(Gallery.class, "obtador.test.gallery");
        tapped.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://obtador.test.gallery/" + name));
        // receiveResult delivers the picked uri as the picker's answer to the same intent and
        // request code; idle then lets the app load the image.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked);
        idle();
        return started.requestCode;
    }

    private void submitShows(String message) {
        click(R.id.submit);
        // The toast is read straight after the click, so this fits only checks that are answered
        // without waiting for the server.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Picks the item in the spinner and lets its selection be reported. */
    private void select(Spinner spinner, String item) {
        int position = items(spinner).indexOf(item);
        // position > 0 rejects both a missing item (-1) and the prompt at position 0.
        assertTrue(item, position > 0);
        spinner.setSelection(position);
        // Waits until the spinner reports the new position before the next step relies on it.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    private View block(int i) {
        return row(R.id.add_main_category, i);
    }

    private View row(int containerId, int i) {
        return ((ViewGroup) view(containerId)).getChildAt(i);
    }

    /**
     * Copies the adapter's entries into a list so callers can use contains and indexOf.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }
}

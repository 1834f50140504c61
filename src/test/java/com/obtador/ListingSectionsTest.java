/*
 * Robolectric tests that open a restaurant listing's detail and drive each section shown below its
 * sections bar: favourites, reviews and ratings, tips, blog articles and comments, company events,
 * the menu picture and the social feed. Every test first calls start and waitForCategories, then
 * navigates from home through a category button, a subcategory row and a featured slot before
 * opening a section with openSection. Assertions read the section fragment in the minor details
 * frame through minor, its card views through cards and texts, and its child fragments through
 * kept. The latest dialog, toasts and started intents are read through Robolectric shadows.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.matabii.dev.scaleimageview.ScaleImageView;
import com.obtador.fragments.ArticleCommentFragment;
import com.obtador.fragments.ArticleDetailFragment;
import com.obtador.fragments.ArticleFragment;
import com.obtador.fragments.CompanyEventDetailFragment;
import com.obtador.fragments.CompanyEventFragment;
import com.obtador.fragments.CompanyEventsFragment;
import com.obtador.fragments.ImageScaleFragment;
import com.obtador.fragments.ListingDetailFragment;
import com.obtador.fragments.MajorDetailsFragment;
import com.obtador.fragments.ReviewFragment;
import com.obtador.fragments.TipFragment;
import com.obtador.models.SubCategoryData;
import com.obtador.sections.Section;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A listing's detail: favourite button, reviews and ratings, tips, blog, events, menu and social pages. */
public class ListingSectionsTest extends AppTestCase {

    /**
     * A guest's first tap on the favourite button leads to the login chooser, and the add goes
     * through once logged in. Later taps toggle between removed and added, so three taps end with
     * the listing added.
     */
    @Test
    public void favouriteButtonAddsThenRemovesAfterAGuestLogsIn() {
        openCasaJalisco(R.id.layout_second_listing);
        click(R.id.button_add_to_favourites);
        loginInChooser("bob", "secret12");
        waitForToast("Added to favorites");
        click(R.id.button_add_to_favourites);
        waitForToast("Removed from favorites");
        click(R.id.button_add_to_favourites);
        waitForToast("Added to favorites");
        click(R.id.tab_favorites);
        ListView list = (ListView) shown().getView().findViewById(android.R.id.list);
        // The favourites list fills asynchronously, and its adapter is null until data arrives, so
        // both conditions are polled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("El Toro Taqueria", rowName(list, 0));
    }

    /**
     * The first card is a review by another user, so tapping it opens a read-only dialog titled
     * with that author.
     */
    @Test
    public void reviewSectionListsReviewsAndOpensSomeoneElses() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.review);
        assertEquals(Arrays.asList("Patio is lovely in the evening.", "Great birria and friendly staff."), texts());
        tap(cards().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Review by sally", text(dialog, R.id.text_title));
        assertEquals("Patio is lovely in the evening.", text(dialog, R.id.text_text));
    }

    /**
     * Rating with like hides both rating buttons in the same dialog. Writing a review adds it at
     * the top of the list, and a later add no longer offers the like button.
     */
    @Test
    public void guestRatesAndReviewsAfterLoggingIn() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.review);
        click(R.id.button_add);
        loginInChooser("carol", "carol123");
        // The rating dialog appears only after the login finishes, so the test waits for its like
        // button before reading the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_like) != null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.button_like).getVisibility());
        rate.findViewById(R.id.button_like).performClick();
        waitForToast("You have rated this place");
        assertEquals(View.GONE, rate.findViewById(R.id.button_like).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.button_dislike).getVisibility());
        // The newest dialog is read again here because it can differ from the rating dialog held
        // in rate.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        rate.findViewById(R.id.button_add_review).performClick();
        idle();
        Dialog write = ShadowDialog.getLatestDialog();
        // With an empty text field the add button only toasts and leaves the write dialog open, so
        // the same dialog is reused for the second attempt.
        write.findViewById(R.id.button_add).performClick();
        waitForToast("Please type your text");
        ((EditText) write.findViewById(R.id.edit_text)).setText("Lovely mole.");
        write.findViewById(R.id.button_add).performClick();
        idle();
        // Adding opens a confirmation dialog, and the review is only sent after confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitForToast("Review added");
        waitFor(() -> texts().size() == 3);
        assertEquals("Lovely mole.", texts().get(0));
        // The section holds one card fragment per review: two existing plus the new one gives 3,
        // so no stale fragments are left from the refresh.
        assertEquals(3, kept(minor()));

        // Reopening the add dialog after rating hides the like button, because this user's rating
        // is already recorded.
        click(R.id.button_add);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, again.findViewById(R.id.button_like).getVisibility());
    }

    /** A guest who logs in gets the like buttons and message the server keeps for that user. */
    @Test
    public void loggingInFromReviewsShowsThatUsersRating() {
        // Logging in through the chooser here uses a user who already liked this listing, so the
        // dialog hides the like button and shows the kept message instead.
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.review);
        click(R.id.button_add);
        loginInChooser("bob", "secret12");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_like) != null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rate.findViewById(R.id.button_like).getVisibility());
        assertEquals("You liked this place.", text(rate, R.id.text_AddReview_Message));
    }

    /** Writing a review before rating asks to rate; yes leaves only the like buttons, which then close the dialog. */
    @Test
    public void reviewBeforeRatingAsksToRate() {
        // Logging in before opening the listing means the add button opens the rating dialog
        // directly, with no chooser in between.
        start();
        waitForCategories();
        login("carol", "carol123");
        click(R.id.tab_home);
        openListing(R.id.button_restaurants, "Mexican", R.id.layout_second_listing);
        openSection(R.string.review);
        click(R.id.button_add);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.button_add_review).performClick();
        idle();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.edit_text)).setText("Great tacos.");
        write.findViewById(R.id.button_add).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitForToast("Review added");
        // After the review is confirmed, a second dialog asks whether to rate. Its submit button
        // accepts, which hides the review button in the still-open rating dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to rate this place?", text(ask, R.id.text_title));
        ask.findViewById(R.id.button_submit).performClick();
        idle();
        assertEquals(View.GONE, rate.findViewById(R.id.button_add_review).getVisibility());
        rate.findViewById(R.id.button_dislike).performClick();
        waitForToast("You have rated this place");
        // Once a rating is given, the rating dialog closes itself.
        assertFalse(rate.isShowing());
    }

    /**
     * The first card belongs to another user and opens read-only. The second belongs to the
     * logged-in user and opens an edit dialog prefilled with its text, offering edit and remove,
     * each behind a confirmation.
     */
    @Test
    public void ownReviewIsEditedAndRemoved() {
        start();
        waitForCategories();
        login("bob", "secret12");
        click(R.id.tab_home);
        openListing(R.id.button_restaurants, "Mexican", R.id.layout_first_listing);
        openSection(R.string.review);
        tap(cards().get(0));
        assertEquals("Review by sally", text(ShadowDialog.getLatestDialog(), R.id.text_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_back).performClick();
        tap(cards().get(1));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Great birria and friendly staff.", ((EditText) edit.findViewById(R.id.edit_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Best birria in town.");
        edit.findViewById(R.id.button_edit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitForToast("Review changed");
        // The list is rebuilt after the edit, so the test polls until the new text appears.
        waitFor(() -> texts().contains("Best birria in town."));

        // The edited card is looked up by its text rather than by index 1, because the rebuilt
        // list's order is not assumed.
        tap(cards().get(texts().indexOf("Best birria in town.")));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_remove).performClick();
        idle();
        assertEquals("Do you really want to remove your review?", text(ShadowDialog.getLatestDialog(), R.id.text_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitForToast("Review removed");
        // After removal only the other user's review is left, and the list is compared whole to
        // prove it.
        waitFor(() -> texts().equals(Arrays.asList("Patio is lovely in the evening.")));
    }

    @Test
    public void tipsSectionListsTipsAndOpensOne() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.tips);
        assertEquals(Arrays.asList("Free parking behind the building on Wall St.",
                "Street tacos are two dollars all day on Tuesdays."), texts());
        // Tapping a tip card opens a dialog titled with the tip's heading.
        tap(cards().get(0));
        assertEquals("Parking", text(ShadowDialog.getLatestDialog(), R.id.text_title));
    }

    /**
     * Tapping the second article replaces the blog list with an article detail that lists its
     * comments. A guest commenting logs in first, and the share choice at index 2 starts a chooser
     * whose wrapped intent carries the article text.
     */
    @Test
    public void blogArticleShowsCommentsTakesOneAndShares() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.blog);
        assertEquals(Arrays.asList("The patio now opens at noon on weekends.",
                "Goat and beef, slow-cooked for eight hours with guajillo chiles."), texts());
        tap(cards().get(1));
        // From here on, minor returns the article detail, so texts and cards read its comment
        // cards instead of the article cards.
        assertTrue(minor() instanceof ArticleDetailFragment);
        assertEquals(Arrays.asList("Do you sell it by the quart?", "Best birria north of Atlanta."), texts());

        click(R.id.button_comment);
        loginInChooser("carol", "carol123");
        Dialog write = ShadowDialog.getLatestDialog();
        assertEquals("Comment by carol", text(write, R.id.text_title));
        write.findViewById(R.id.button_add).performClick();
        waitForToast("Please type your text");
        ((EditText) write.findViewById(R.id.edit_text)).setText("Tried it, wonderful.");
        write.findViewById(R.id.button_add).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitForToast("Comment added");
        waitFor(() -> texts().size() == 3);
        assertEquals("Tried it, wonderful.", texts().get(0));
        // Two existing comments plus the new one gives 3 comment fragments held by the article
        // detail.
        assertEquals(3, kept(minor()));

        click(R.id.button_share_article);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        // The started activity is the chooser, and the intent actually being shared travels inside
        // it as EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Our birria recipe"));
    }

    @Test
    public void companyEventOpensSharesAndGoesBack() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.company_events);
        assertEquals(2, cards().size());
        // The event card is found by its text, so the test does not depend on the order of the two
        // events.
        tap(cards().get(texts().indexOf("Live mariachi and two-dollar tacos.")));
        assertTrue(minor() instanceof CompanyEventDetailFragment);
        assertEquals("Taco Tuesday Fiesta", ((TextView) minor().getView().findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) minor().getView().findViewById(R.id.text_info)).getText().toString().contains("Venue: Casa Jalisco patio"));

        minor().getView().findViewById(R.id.button_share).performClick();
        idle();
        // Share choice 3 yields an intent whose text is in the sms_body extra rather than
        // EXTRA_TEXT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra("sms_body").startsWith("Taco Tuesday Fiesta"));

        minor().getView().findViewById(R.id.button_back).performClick();
        idle();
        // Back from the event detail restores the events list in the same frame, and its two cards
        // are built again, hence the wait.
        assertTrue(minor() instanceof CompanyEventsFragment);
        waitFor(() -> cards().size() == 2);
    }

    /** The listing's details and its sections' cards belong to their screens: none stay in the activity. */
    @Test
    public void leavingAListingLeavesNoDetailsOrCardsBehind() {
        // Opening four sections in turn ends on the blog, so card 1 is its second article and the
        // wait is for that article's two comments. After leaving the listing, none of these
        // section or card fragments may remain in the activity's own fragment manager.
        openCasaJalisco(R.id.layout_first_listing);
        for (int section : new int[]{R.string.review, R.string.tips, R.string.company_events, R.string.blog}) {
            openSection(section);
        }
        tap(cards().get(1));
        waitFor(() -> texts().size() == 2);
        activity.onBackPressed();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // getFragments can hold null slots. String.valueOf turns them into a readable message,
            // and instanceof is false for null, so they pass.
            assertFalse(String.valueOf(f), f instanceof MajorDetailsFragment || f instanceof ReviewFragment || f instanceof TipFragment
                    || f instanceof CompanyEventFragment || f instanceof ArticleFragment || f instanceof ArticleCommentFragment);
        }
    }

    @Test
    public void menuPictureOpensAZoomableImage() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.menu);
        // Tapping the menu image replaces the whole shown screen with the zoomable image fragment,
        // not just the minor frame.
        minor().getView().findViewById(R.id.image_menu).performClick();
        idle();
        assertTrue(shown() instanceof ImageScaleFragment);
        ScaleImageView image = (ScaleImageView) view(R.id.image_scale);
        // The pinch is only sent after the image has a drawable, since zoom is measured on the
        // loaded picture.
        waitFor(() -> image.getDrawable() != null);
        pinch(image);
        // The fingers go from 100 to 300 pixels apart, a ratio of 3, so a zoom above 1.5 shows the
        // gesture took effect.
        assertTrue(image.getZoom() > 1.5f);
    }

    @Test
    public void socialSectionSwitchesBetweenFacebookAndTwitter() {
        openCasaJalisco(R.id.layout_first_listing);
        openSection(R.string.social_media);
        // The switcher reloads the same WebView, so the last loaded URL flips from the Facebook
        // page to the Twitter page.
        WebView web = (WebView) minor().getView().findViewById(R.id.web_feed);
        assertEquals("http://facebook.example/casajalisco", shadowOf(web).getLastLoadedUrl());
        minor().getView().findViewById(R.id.button_social_switcher).performClick();
        assertEquals("http://twitter.example/casajalisco", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void socialSectionNamesTheMissingPage() {
        // The first Auto Repair listing lacks a Facebook page, and pressing the switcher toasts
        // that. The first Coffee Shops listing lacks a Twitter page, and the same press toasts the
        // other message.
        start();
        waitForCategories();
        openListing(R.id.button_vehicles, "Auto Repair", R.id.layout_first_listing);
        openSection(R.string.social_media);
        minor().getView().findViewById(R.id.button_social_switcher).performClick();
        waitForToast("This business has no Facebook page");
        // The first back press leaves the detail for the featured screen and the second leaves
        // that, so openListing can press a category button again.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();

        openListing(R.id.button_restaurants, "Coffee Shops", R.id.layout_first_listing);
        openSection(R.string.social_media);
        minor().getView().findViewById(R.id.button_social_switcher).performClick();
        waitForToast("This business has no Twitter page");
    }

    // ---- helpers

    private void openCasaJalisco(int slot) {
        // Opens the Mexican restaurants subcategory and the listing in the given featured slot,
        // starting from a fresh app.
        start();
        waitForCategories();
        openListing(R.id.button_restaurants, "Mexican", slot);
    }

    /** Home → category button → subcategory row → featured slot; waits for the detail's sections. */
    private void openListing(int categoryButton, String subcategory, int slot) {
        click(categoryButton);
        ListView list = (ListView) view(R.id.list_subcategories);
        waitFor(() -> row(list, subcategory) >= 0);
        int i = row(list, subcategory);
        // A fresh row view is built from the adapter, because the list is not laid out in the
        // test. Both position and id are passed as i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Slot taps made before the featured listings arrive are ignored, so the test waits until
        // the first slot shows a non-empty name.
        waitFor(() -> view(R.id.text_first_listing_name) != null
                && ((TextView) view(R.id.text_first_listing_name)).getText().length() > 0);
        click(slot);
        // The detail counts as ready only when the shown fragment is the listing detail and its
        // sections bar exists, since openSection reads that bar.
        waitFor(() -> shown() instanceof ListingDetailFragment && view(R.id.twowayview_sections) != null);
    }

    private static int row(ListView list, String subcategory) {
        // The adapter is null until the subcategories load, and it is re-checked on each pass. A
        // null adapter or a missing name both give -1, which waitFor treats as not yet loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((SubCategoryData) list.getAdapter().getItem(i)).name.equals(subcategory)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the section with this name in the sections bar. */
    private void openSection(int nameId) {
        TwoWayView bar = (TwoWayView) view(R.id.twowayview_sections);
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            if (((Section) bar.getAdapter().getItem(i)).getNameId() == nameId) {
                bar.performItemClick(bar.getAdapter().getView(i, null, bar), i, i);
                // Idling lets the section's fragment transaction run, so minor returns the newly
                // chosen section.
                idle();
                return;
            }
        }
        // An unknown section fails the test with the section's display name rather than silently
        // doing nothing.
        throw new AssertionError("no section " + activity.getString(nameId));
    }

    /** The section shown below the sections bar. */
    private Fragment minor() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_minor_details);
    }

    /** The cards (reviews, tips, articles, events, comments) listed in the shown section. */
    private List<View> cards() {
        // Cards are the direct children of the section's container, in display order, so list
        // indexes match what the user sees.
        ViewGroup container = (ViewGroup) minor().getView().findViewById(R.id.layout_container);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            cards.add(container.getChildAt(i));
        }
        return cards;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View card : cards()) {
            // Every card must hold a text_text TextView, and it is read as the card's main text.
            texts.add(((TextView) card.findViewById(R.id.text_text)).getText().toString());
        }
        return texts;
    }

    /** The card fragments the section keeps. */
    private static int kept(Fragment section) {
        int n = 0;
        for (Fragment f : section.getChildFragmentManager().getFragments()) {
            // Only fragments that are non-null and still added are counted, so removed or empty
            // slots do not inflate the number.
            n += f != null && f.isAdded() ? 1 : 0;
        }
        return n;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String rowName(ListView list, int position) {
        // A new row is inflated with no view to recycle, so the name is read even though the list
        // is never laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text_name)).getText().toString();
    }

    /** Two fingers spreading from 100 to 300 pixels apart across the view's centre. */
    private void pinch(View v) {
        // Both fingers share one down time. Pointer 0 sits half left of centre and pointer 1 half
        // right, with half going 50, then 60 to 150 in ten steps, and back to 150 on release.
        long down = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f;
        float cy = v.getHeight() / 2f;
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, cx, cy, 0));
        // The second finger goes down with pointer index 1 shifted into the action, which makes it
        // a proper multi-touch event.
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 50));
        for (int step = 1; step <= 10; step++) {
            v.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 2, cx, cy, 50 + 10 * step));
        }
        // The second finger lifts first and the first finger lifts last, mirroring a real pinch so
        // the gesture detector ends cleanly.
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 150));
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 1, cx, cy, 150));
    }

    /**
     * Builds a touch event with one or two finger pointers at the given centre, spaced by twice
     * half along x. Pressure and size are 1, precisions are 1, and the source is the touchscreen.
     */
    private static MotionEvent event(long down, int action, int pointers, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, props, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}

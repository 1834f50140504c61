/*
 * Checks the Settings lists of a logged-in user: reviews left with paging, likes left, and
 * notification preferences. Tests that need reviews post them to the test server before start. The
 * list helpers re-read the shown fragment's ListView each time and build rows through the
 * adapter's getView. That lets any position be read or clicked without scrolling. openCategory and
 * toggles work on whichever preference list is currently shown.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtador.fragments.PreferenceListFragment;
import com.obtador.fragments.PreferenceSubListFragment;
import com.obtador.fragments.ReviewsLeftFragment;
import com.obtador.fragments.SettingsFragment;
import com.obtador.models.ListingModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings' lists of a logged-in user: reviews left, likes left and notification preferences. */
public class SettingsListsTest extends AppTestCase {

    @Test
    public void reviewsLeftListsTenAtATimeOpensAndDials() throws Exception {
        for (int i = 1; i <= 11; i++) {
            post("review_insert.php", "mongodb_listing_id=p" + i + "&rev_userid=12&rev_username=bob&description=Good");
        }
        start();
        login("bob", "secret12");
        click(R.id.button_reviw_left);
        assertTrue(shown() instanceof ReviewsLeftFragment);
        ListView list = waitForRows();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Deep Dish Depot", name(list, 0));
        click(R.id.button_more);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Casa Jalisco", name(list, 12));
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());

        // The call button dials the listing's number as a tel: URI.
        row(list, 12).findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7066250101", dial.getData().toString());
        row(list, 12).performClick();
        waitForDetail("Casa Jalisco");
        // Coming back from the detail screen reloads the list to its first page of 10, not the 13
        // shown before.
        activity.onBackPressed();
        assertEquals(10, waitForRows().getAdapter().getCount());
    }

    @Test
    public void likesLeftListsTheRatedBusinesses() {
        start();
        login("bob", "secret12");
        click(R.id.button_like_left);
        ListView list = waitForRows();
        assertEquals("Like/Unlike left", ((TextView) view(R.id.image_favorites)).getText().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(name(list, i));
        }
        assertEquals(List.of("El Toro Taqueria", "Morning Grind Coffee", "Casa Jalisco"), names);
        // Each row of the likes list shows a percentage; the third row, Casa Jalisco, shows 67%.
        assertEquals("67%", ((TextView) row(list, 2).findViewById(R.id.text_percentage)).getText().toString());
        row(list, 0).performClick();
        waitForDetail("El Toro Taqueria");
    }

    @Test
    public void preferencesSaveTheToggledSubcategories() {
        start();
        login("bob", "secret12");
        click(R.id.ibutton);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Why choose preferences", ((TextView) info.findViewById(R.id.text_title)).getText().toString());
        info.findViewById(R.id.button_back).performClick();
        assertFalse(info.isShowing());

        click(R.id.preference);
        assertTrue(shown() instanceof PreferenceListFragment);
        openCategory("Restaurants");
        // The starting states of the three Restaurants subcategories come from the server: first
        // off, the other two on.
        assertEquals(List.of(false, true, true), toggles());
        // Check-all first turns every toggle on. Pressing it again turns every toggle off.
        click(R.id.check_all);
        assertEquals(List.of(true, true, true), toggles());
        click(R.id.check_all);
        assertEquals(List.of(false, false, false), toggles());
        ToggleButton mexican = row(list(), 0).findViewById(R.id.togglebutton);
        // Only Mexican, row 0, is turned on before saving. Reopening the category below shows
        // exactly that state, so the save was stored.
        mexican.performClick();
        click(R.id.save);
        waitForToast("Subcategories are successfully saved for notifications.");
        assertTrue(shown() instanceof PreferenceListFragment);

        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof SettingsFragment);
        click(R.id.preference);
        openCategory("Restaurants");
        assertEquals(List.of(true, false, false), toggles());
    }

    @Test
    public void moreHidesWhenAPageEndsExactlyAtTheLastRow() throws Exception {
        for (int i = 1; i <= 13; i++) {
            post("review_insert.php", "mongodb_listing_id=p" + i + "&rev_userid=12&rev_username=bob&description=Good");
        }
        for (int i = 4; i <= 8; i++) {
            post("review_insert.php", "mongodb_listing_id=b" + i + "&rev_userid=12&rev_username=bob&description=Good");
        }
        start();
        login("bob", "secret12");
        click(R.id.button_reviw_left);
        ListView list = waitForRows();
        assertEquals(View.VISIBLE, view(R.id.button_more).getVisibility());
        click(R.id.button_more);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());
    }

    @Test
    public void aUserWithNoneSeesTheEmptyMessageOfEachList() {
        start();
        login("carol", "carol123");
        click(R.id.button_reviw_left);
        waitFor(() -> view(R.id.text_favorites_message).getVisibility() == View.VISIBLE);
        assertEquals("You have not left any reviews yet.", text(R.id.text_favorites_message));
        // When a user has no reviews, the list itself is hidden and the message shows in its
        // place.
        assertEquals(View.GONE, view(android.R.id.list).getVisibility());
        activity.onBackPressed();
        idle();
        click(R.id.button_like_left);
        waitFor(() -> view(R.id.text_favorites_message).getVisibility() == View.VISIBLE);
        assertEquals("You have not liked or disliked any business yet.", text(R.id.text_favorites_message));
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());
    }

    @Test
    public void withTheServerDownTheListsShowTheErrorAndDropTheDialog() {
        start();
        login("bob", "secret12");
        // The server stops after login, so only the list requests fail. Each failure must show the
        // network toast and dismiss the progress dialog.
        server.stop();
        click(R.id.button_like_left);
        waitForToast("Network is not reachable");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        idle();
        // Clears earlier toasts so the second waitForToast cannot pass on the toast left by the
        // first failure.
        ShadowToast.reset();
        click(R.id.preference);
        waitForToast("Network is not reachable");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Matches a category by the name shown in its row, and clicks it with its position as both
     * position and id.
     */
    private void openCategory(String name) {
        ListView list = waitForRows();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) row(list, i).findViewById(R.id.text_category_name)).getText().toString())) {
                list.performItemClick(row(list, i), i, i);
                idle();
                assertTrue(shown() instanceof PreferenceSubListFragment);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private List<Boolean> toggles() {
        List<Boolean> on = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            on.add(((ToggleButton) row(list, i).findViewById(R.id.togglebutton)).isChecked());
        }
        return on;
    }

    private ListView list() {
        // Found through the shown fragment's view on every call, since the fragment may have been
        // replaced since the last call.
        return (ListView) shown().getView().findViewById(android.R.id.list);
    }

    /** Waits until the shown list has rows, and returns it. */
    private ListView waitForRows() {
        waitFor(() -> {
            ListAdapter adapter = list().getAdapter();
            return adapter != null && adapter.getCount() > 0;
        });
        return list();
    }

    /**
     * getView with no view to reuse builds a new row on each call. Positions beyond the screen
     * still work, but two calls for one position return different View objects.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String name(ListView list, int position) {
        return ((ListingModel) list.getAdapter().getItem(position)).getName();
    }

}

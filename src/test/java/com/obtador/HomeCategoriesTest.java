/*
 * Covers Home's categories: the first start downloads them behind a single dialog and stores them,
 * and a category button then lists its subcategories. A later start reads the stored copy even
 * with the server stopped, while a first start without the server shows an error toast.
 * openCategory taps a button and reads the names from the subcategory list's adapter once it has
 * rows.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obtador.models.SubCategoryData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home's categories: downloaded once behind the download dialog, stored, and listed per category. */
public class HomeCategoriesTest extends AppTestCase {

    @Test
    public void categoryButtonListsItsSubcategoriesSorted() {
        start();
        waitForCategories();
        // Only one dialog, the download dialog, has been shown, and it is closed once the
        // categories are stored.
        assertTrue(ShadowDialog.getShownDialogs().size() == 1);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        List<String> names = openCategory(R.id.button_restaurants);
        List<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        // Comparing with a sorted copy shows the names came in sorted order.
        assertEquals(sorted, names);
        assertTrue(names.contains("Pizza"));
        assertTrue(names.contains("Mexican"));
    }

    @Test
    public void aTapWhileTheButtonsMoveIsDroppedWithoutMovingCommunity() {
        start();
        waitForCategories();
        View community = view(R.id.button_community);
        // Tapping Doctor starts the buttons moving; Community's margin read just after must not
        // change when Retail is tapped during the move.
        click(R.id.button_doctor);
        int moved = ((RelativeLayout.LayoutParams) community.getLayoutParams()).topMargin;
        click(R.id.button_retail);
        assertEquals(moved, ((RelativeLayout.LayoutParams) community.getLayoutParams()).topMargin);
        ListView list = (ListView) view(R.id.list_subcategories);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The list still shows Doctor's subcategories, so the Retail tap was dropped.
        assertEquals("Chiropractors", ((SubCategoryData) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void secondStartReadsTheStoredCopyWithoutTheServer() {
        start();
        waitForCategories();
        // The first activity is fully destroyed, so the next one starts afresh with only the
        // stored copy to read.
        controller.pause().stop().destroy();

        server.stop();
        activity = Robolectric.buildActivity(com.obtador.activities.MainActivity.class).setup().get();
        idle();
        assertTrue(openCategory(R.id.button_vehicles).size() > 0);
    }

    @Test
    public void firstStartWithTheServerDownShowsTheError() {
        server.stop();
        start();
        // The failure arrives asynchronously, so the toast is waited for before its text is
        // checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network is not reachable", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a category button, lets its buttons move, and returns the names in its list. */
    private List<String> openCategory(int buttonId) {
        click(buttonId);
        ListView list = (ListView) view(R.id.list_subcategories);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SubCategoryData) list.getAdapter().getItem(i)).name);
        }
        return names;
    }
}

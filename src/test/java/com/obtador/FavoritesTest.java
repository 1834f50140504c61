/*
 * Seeds favourites on the server, then follows a guest from the Favorites tab's login prompt to
 * the list, a listing's detail and back. The list shows ten rows after login; More grows it to
 * fifteen and then hides itself.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtador.fragments.ListingDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The Favorites tab: login prompt, the user's favourites ten at a time, their rows and call buttons. */
public class FavoritesTest extends AppTestCase {

    @Test
    public void guestLogsInAndPagesOpensAndCallsFavourites() throws IOException {
        // Thirteen business favourites are posted for user 12 before the app starts, so the first
        // download after login already finds them.
        for (int i = 1; i <= 13; i++) {
            post("favourite_insert.php", "user_id=12&type=business&item_id=p" + i);
        }
        start();
        click(R.id.tab_favorites);
        assertEquals(View.VISIBLE, view(R.id.text_favorites_message).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button_login).getVisibility());

        click(R.id.button_login);
        loginInChooser("bob", "secret12");
        ListView list = (ListView) view(android.R.id.list);
        // The first page holds ten rows, and the prompt's message is hidden once they show.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, view(R.id.text_favorites_message).getVisibility());
        assertEquals("Firehouse Pizza", name(list, 0));

        // A touch on the first row opens its listing while the Favorites tab stays current.
        tap(list.getChildAt(0));
        waitFor(() -> shown() instanceof ListingDetailFragment && view(R.id.twowayview_sections) != null);
        assertEquals("favorites", activity.getCurrentTabId());
        assertEquals("Firehouse Pizza", ((TextView) view(R.id.text_name)).getText().toString());

        activity.onBackPressed();
        idle();
        ListView again = (ListView) view(android.R.id.list);
        // The favourites download again; More waits for them.
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 10
                && !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.button_more);
        // The next page is in place after click's looper run, with no wait needed.
        assertEquals(15, again.getAdapter().getCount());
        assertEquals("Morning Grind Coffee", name(again, 14));
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());

        // The row is built by the adapter; its call button starts a dial intent with the listing's
        // number.
        again.getAdapter().getView(0, null, again).findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7066250213", dial.getData().toString());
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_name)).getText().toString();
    }

}

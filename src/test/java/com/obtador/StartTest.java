/*
 * Drives the app from launch through every tab: Home must be current first, a PNG of the window is
 * saved, then each tab button must show its own fragment before Home returns.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obtador.constants.TabIds;
import com.obtador.fragments.EventsCategoriesFragment;
import com.obtador.fragments.FavoritesFragment;
import com.obtador.fragments.HomeFragment;
import com.obtador.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: MainActivity opens on Home with its four tabs; the README's start runs this and saves a picture. */
public class StartTest extends AppTestCase {

    /**
     * NATIVE mode makes Robolectric really draw views, so the saved picture has pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnHomeWithFourTabs() throws Exception {
        start();
        waitForCategories();
        assertEquals(TabIds.HOME, activity.getCurrentTabId());
        assertTrue(shown() instanceof HomeFragment);
        // The path is relative, so the target folder must exist, else FileOutputStream throws.
        saveScreen("target/screen.png");

        click(R.id.tab_favorites);
        assertTrue(shown() instanceof FavoritesFragment);
        click(R.id.tab_events);
        assertTrue(shown() instanceof EventsCategoriesFragment);
        click(R.id.tab_settings);
        assertTrue(shown() instanceof SettingsFragment);
        // Only Home and Settings are also checked by tab id; the other tabs are checked by
        // fragment type alone.
        assertEquals(TabIds.SETTINGS, activity.getCurrentTabId());
        click(R.id.tab_home);
        assertTrue(shown() instanceof HomeFragment);
    }

    private void saveScreen(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, as a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

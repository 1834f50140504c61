/*
 * Robolectric tests for how home presents listings: a Restaurants subcategory's three featured
 * slots, the full list paged by More, search results, and a listing's detail. The detail tests
 * cover overview fields and toggles, the photo and video pager, call, mail and web intents, and
 * each share choice. openFeatured and openSubcategory navigate from home, and row forces the
 * ListView to lay out so its child views can be clicked. next, assertDial and share read the
 * activities started through the activity's shadow. Tests that go to a detail wait for it through
 * waitForDetail before asserting.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.obtador.adapters.PhotoPageAdapter;
import com.obtador.fragments.FeaturedListingsFragment;
import com.obtador.fragments.HomeFragment;
import com.obtador.fragments.ListingsListFragment;
import com.obtador.fragments.NoVideoFragment;
import com.obtador.fragments.OverviewFragment;
import com.obtador.models.SubCategoryData;
import com.obtador.sections.Section;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's listings: a subcategory's featured listings, its whole list, search, and a listing's
 * detail with overview, photos and video, call and share.
 */
public class ListingsTest extends AppTestCase {

    /**
     * Pizza has at least three listings, so all three slots are filled. The third slot's default
     * image is hidden, its call button is shown and its logo loads.
     */
    @Test
    public void subcategoryShowsItsFirstThreeListingsAsFeatured() {
        openFeatured("Pizza");
        assertEquals("Pizza", text(R.id.text_name));
        assertEquals("Tony's Pizzeria", text(R.id.text_first_listing_name));
        assertEquals("110 Wall St", text(R.id.text_first_listing_street));
        assertEquals("Calhoun", text(R.id.text_first_listing_city));
        assertEquals("0%", text(R.id.tv_first_text_percentage));
        assertEquals("Slice of Heaven", text(R.id.text_second_listing_name));
        assertEquals("Brick Oven Bros", text(R.id.text_third_listing_name));
        assertEquals(View.GONE, view(R.id.image_third_default).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button_third_listing_call).getVisibility());
        waitFor(() -> ((ImageView) view(R.id.image_third_listing_logo)).getDrawable() != null);
    }

    /**
     * Mexican has only two listings. The third slot keeps its placeholder, hides its name and call
     * button, and ignores taps, so the featured screen stays.
     */
    @Test
    public void fewerThanThreeListingsKeepThePlaceholderAndNoneGoBack() {
        openFeatured("Mexican");
        // Two likes of three ratings: 66.7 shows truncated.
        assertEquals("66%", text(R.id.tv_first_text_percentage));
        // The progress bar takes the same truncated value as the text, 66.
        assertEquals(66, ((ProgressBar) view(R.id.pb_first_progress_percentage)).getProgress());
        assertEquals(View.VISIBLE, view(R.id.image_third_default).getVisibility());
        assertEquals(View.GONE, view(R.id.text_third_listing_name).getVisibility());
        assertEquals(View.GONE, view(R.id.button_third_listing_call).getVisibility());
        click(R.id.layout_third_listing);
        assertTrue(shown() instanceof FeaturedListingsFragment);

        click(R.id.button_back);
        // Chiropractors has no listings, so opening it toasts and falls back to home.
        openSubcategory(R.id.button_doctor, "Chiropractors");
        waitForToast("No results found.");
        waitFor(() -> shown() instanceof HomeFragment);
    }

    @Test
    public void aSlotTappedBeforeTheListingsComeIsIgnored() {
        start();
        waitForCategories();
        // Holding the server object's lock around the open and the tap makes the slot tap land
        // before the listings do. The tap is then ignored, and the featured screen stays once the
        // listings show.
        synchronized (server) {
            openSubcategory(R.id.button_restaurants, "Mexican");
            click(R.id.layout_first_listing);
        }
        waitFor(() -> view(R.id.text_first_listing_name).getVisibility() == View.VISIBLE);
        assertTrue(shown() instanceof FeaturedListingsFragment);
    }

    /**
     * More shows the first ten rows. Opening a row's detail and coming back keeps those ten rows
     * and the More button. A second More brings the total to 13, puts the last listing at row 12
     * and hides More.
     */
    @Test
    public void moreListsTenAtATimeAndKeepsItsRowsAfterADetail() {
        openFeatured("Pizza");
        click(R.id.button_more);
        assertTrue(shown() instanceof ListingsListFragment);
        assertEquals("Pizza", text(R.id.text_name));
        assertEquals(10, list().getAdapter().getCount());

        // row scrolls and lays out the list first, so position 4 has a real child view with its
        // overview button.
        row(4).findViewById(R.id.button_overview).performClick();
        waitForDetail("Mama Rosa's Pizza");
        activity.onBackPressed();
        idle();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.button_more).getVisibility());

        click(R.id.button_more);
        assertEquals(13, list().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());
        assertEquals("Firehouse Pizza", ((TextView) row(12).findViewById(R.id.text_name)).getText().toString());
        click(R.id.button_back);
        assertTrue(shown() instanceof FeaturedListingsFragment);
    }

    @Test
    public void searchListsTheMatchingListings() {
        start();
        waitForCategories();
        search("coffee");
        waitFor(() -> shown() instanceof ListingsListFragment);
        assertEquals(activity.getString(R.string.search_results), text(R.id.text_name));
        // Two matches fit on one page, so no More button is offered.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());
        assertEquals("Morning Grind Coffee", ((TextView) row(0).findViewById(R.id.text_name)).getText().toString());

        row(1).findViewById(R.id.button_overview).performClick();
        waitForDetail("The Reading Room Cafe");
    }

    /**
     * A search for a short common fragment returns exactly ten results, a full page, and still no
     * More button shows.
     */
    @Test
    public void exactlyTenResultsShowNoMoreButton() {
        start();
        waitForCategories();
        search("st");
        waitFor(() -> shown() instanceof ListingsListFragment);
        assertEquals(10, list().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.button_more).getVisibility());
    }

    @Test
    public void unmatchedSearchAndUnreachableServerToastAndGoBack() {
        start();
        waitForCategories();
        // A search with no match toasts and stays on home, with no list pushed.
        search("zeppelin");
        waitForToast("No results found");
        assertTrue(shown() instanceof HomeFragment);

        search("coffee");
        waitFor(() -> shown() instanceof ListingsListFragment);
        // Stopping the server after the list has loaded makes the next detail request fail. That
        // shows the unreachable toast and keeps the list.
        server.stop();
        row(0).findViewById(R.id.button_overview).performClick();
        waitForToast("Network is not reachable");
        waitFor(() -> shown() instanceof ListingsListFragment);

        click(R.id.button_back);
        // Clearing toasts here stops waitForToast from matching the earlier toast with the same
        // text.
        ShadowToast.reset();
        openSubcategory(R.id.button_restaurants, "Pizza");
        waitForToast("Network is not reachable");
        waitFor(() -> shown() instanceof HomeFragment);
    }

    /**
     * The first Mexican listing shows the open badge, a three-photo pager, eight sections with
     * Overview selected and filling the minor frame, and its contact and hours fields. The hours
     * and address toggles hide and show their rows.
     */
    @Test
    public void featuredListingOpensItsDetailWithTheOverview() {
        openFeatured("Mexican");
        click(R.id.layout_first_listing);
        waitForDetail("Casa Jalisco");
        assertEquals(R.drawable.businessopen, shadowOf(view(R.id.iv_open_close).getBackground()).getCreatedFromResId());
        ViewPager pager = (ViewPager) view(R.id.viewpager);
        assertTrue(pager.getAdapter() instanceof PhotoPageAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> ((ImageView) page().getView().findViewById(R.id.image_listing_photo)).getDrawable() != null);
        TwoWayView bar = (TwoWayView) view(R.id.twowayview_sections);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            names.add(activity.getString(((Section) bar.getAdapter().getItem(i)).getNameId()));
        }
        assertEquals("[Overview, Reviews, Tips, Blog, Map, Social, Events, Menu]", names.toString());
        assertTrue(((Section) bar.getAdapter().getItem(0)).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_minor_details) instanceof OverviewFragment);

        assertEquals("112 Court St, Calhoun", text(R.id.text_address));
        assertEquals("(706) 625-0101", text(R.id.text_contact));
        assertEquals("hola@casajalisco.example", text(R.id.text_email));
        assertEquals("http://www.casajalisco.example", text(R.id.text_website));
        assertEquals("Real Jalisco cooking since 1998", text(R.id.text_tag));
        assertTrue(text(R.id.text_description).startsWith("Family-run Mexican kitchen"));
        // Each day is written as name, colon, open and close times with leading zeros, joined by
        // newlines with no trailing newline.
        assertEquals("Monday: 11:00 AM - 09:00 PM\nTuesday: 11:00 AM - 09:00 PM\nWednesday: 11:00 AM - 09:00 PM\n"
                + "Thursday: 11:00 AM - 09:00 PM\nFriday: 11:00 AM - 10:00 PM\nSaturday: 11:00 AM - 10:00 PM\n"
                + "Sunday: 12:00 PM - 08:00 PM", text(R.id.text_hours));

        click(R.id.text_turn_hours);
        assertEquals(View.GONE, view(R.id.text_hours).getVisibility());
        click(R.id.text_turn_hours);
        assertEquals(View.VISIBLE, view(R.id.text_hours).getVisibility());
        click(R.id.text_turn_address);
        assertEquals(View.GONE, view(R.id.text_address).getVisibility());

        // The toggles carry over between details: the address hidden on the first listing stays
        // hidden on the second, and the second shows the closed badge.
        activity.onBackPressed();
        idle();
        click(R.id.layout_second_listing);
        waitForDetail("El Toro Taqueria");
        assertEquals(R.drawable.businessclose, shadowOf(view(R.id.iv_open_close).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, view(R.id.text_address).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_hours).getVisibility());
    }

    /** A detail that comes after the user left the app shows when the user is back. */
    @Test
    public void detailArrivingInTheBackgroundShowsOnReturn() {
        openFeatured("Mexican");
        view(R.id.layout_first_listing).performClick();
        // The tap is made, then the activity is paused, stopped and its state saved before the
        // detail response comes back.
        controller.pause().stop().saveInstanceState(new Bundle());
        // The detail's name is in the view hierarchy while the activity is stopped. waitForDetail
        // after restart and resume confirms the detail is what shows.
        waitFor(() -> view(R.id.text_name) != null && text(R.id.text_name).equals("Casa Jalisco"));
        controller.restart().resume();
        waitForDetail("Casa Jalisco");
    }

    @Test
    public void emptyFieldsHideTheirOverviewRows() {
        start();
        waitForCategories();
        search("reading");
        waitFor(() -> shown() instanceof ListingsListFragment);
        row(0).findViewById(R.id.button_overview).performClick();
        waitForDetail("The Reading Room Cafe");
        assertEquals(View.GONE, view(R.id.text_turn_email).getVisibility());
        assertEquals(View.GONE, view(R.id.text_email).getVisibility());
        assertEquals(View.GONE, view(R.id.text_turn_website).getVisibility());
        assertEquals(View.GONE, view(R.id.text_website).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_tag).getVisibility());
        assertTrue(text(R.id.text_hours).endsWith("\nSunday: Closed"));
    }

    @Test
    public void switcherShowsTheVideoOrTheNoVideoPageAndThePhotosAgain() {
        openFeatured("Mexican");
        click(R.id.layout_first_listing);
        waitForDetail("Casa Jalisco");
        click(R.id.button_video_switcher);
        // The first listing has a video, and switching to it cues that video in the YouTube
        // fragment placed on the pager.
        assertEquals("Kz1aQ7pJxWc", ((YouTubePlayerSupportFragment) page()).getPlayer().getCuedVideoId());
        click(R.id.button_video_switcher);
        assertTrue(((ViewPager) view(R.id.viewpager)).getAdapter() instanceof PhotoPageAdapter);

        activity.onBackPressed();
        idle();
        click(R.id.layout_second_listing);
        waitForDetail("El Toro Taqueria");
        // The second listing has no video, so switching shows the no-video picture. Switching back
        // restores its two photos.
        click(R.id.button_video_switcher);
        ImageView none = (ImageView) ((NoVideoFragment) page()).getView().findViewById(R.id.image_listing_photo);
        assertEquals(R.drawable.no_video, shadowOf(none.getDrawable()).getCreatedFromResId());
        click(R.id.button_video_switcher);
        assertEquals(2, ((ViewPager) view(R.id.viewpager)).getAdapter().getCount());
    }

    /**
     * Each dial intent carries the number exactly as its source gives it. The featured slot and
     * list row give bare digits, the detail's call button gives a dashed form, and the contact row
     * gives the formatted text.
     */
    @Test
    public void callButtonsAndContactRowsStartTheirIntents() {
        openFeatured("Pizza");
        click(R.id.button_second_listing_call);
        assertDial("7066250202");
        click(R.id.button_more);
        row(3).findViewById(R.id.button_listing_call).performClick();
        assertDial("7066250204");
        row(0).findViewById(R.id.button_overview).performClick();
        waitForDetail("Tony's Pizzeria");
        click(R.id.button_listing_call);
        assertDial("706-625-0201");

        click(R.id.text_contact);
        assertDial("(706) 625-0201");
        click(R.id.text_email);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The email row starts SENDTO with a mailto address, compared as scheme plus the
        // scheme-specific part.
        assertEquals("mailto:info@tony-s-pizzeria.example", mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        tap(view(R.id.text_website));
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://tony-s-pizzeria.example", web.getDataString());
        // Null here proves no extra activity was started beyond those already checked.
        assertNull(next());
    }

    @Test
    public void shareSendsTheListingThroughEachChoice() {
        openFeatured("Mexican");
        click(R.id.layout_first_listing);
        waitForDetail("Casa Jalisco");
        // Share choices 0 to 3 each start a chooser. Choice 0 joins name, address, phone and
        // description with space-newline-newline-space separators and ends with the website.
        // Choice 1 uses labelled lines. Choice 2 is an rfc822 email with the name as subject.
        // Choice 3 is an smsto intent with a comma-and-newline body.
        String facebook = share(0).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(facebook.startsWith("Casa Jalisco \n\n 112 Court St, Calhoun \n\n (706) 625-0101 \n\n Family-run"));
        assertTrue(facebook.endsWith("\nhttp://www.casajalisco.example"));
        assertTrue(share(1).getStringExtra(Intent.EXTRA_TEXT).startsWith("Casa Jalisco\nAddress : 112 Court St, Calhoun\n"));
        Intent email = share(2);
        assertEquals("message/rfc822", email.getType());
        assertEquals("Casa Jalisco", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("(706) 625-0101 \n\n Family-run"));
        Intent sms = share(3);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Casa Jalisco,\n112 Court St, Calhoun\n(706) 625-0101\n"));
    }

    // ---- helpers

    private void search(String words) {
        ((SearchView) view(R.id.search)).setQuery(words, true);
        idle();
    }

    /** Starts the app and opens a Restaurants subcategory, waiting for its featured listings. */
    private void openFeatured(String subcategory) {
        start();
        waitForCategories();
        openSubcategory(R.id.button_restaurants, subcategory);
        // Each subcategory opened this way has at least two listings, so a visible second name
        // means the featured listings have loaded.
        waitFor(() -> view(R.id.text_second_listing_name).getVisibility() == View.VISIBLE);
    }

    private void openSubcategory(int categoryButton, String name) {
        click(categoryButton);
        ListView list = (ListView) view(R.id.list_subcategories);
        waitFor(() -> position(list, name) >= 0);
        // Unlike the other tests' helper, no row view is built. Only the position matters for the
        // click, and the id is passed as 0.
        list.performItemClick(null, position(list, name), 0);
        idle();
    }

    private static int position(ListView list, String name) {
        // Returns -1 while the adapter is null or the name is absent, which keeps waitFor polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((SubCategoryData) list.getAdapter().getItem(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private ListView list() {
        return (ListView) view(android.R.id.list);
    }

    /** The row the shown list draws for the position, scrolled to and laid out. */
    private View row(int position) {
        ListView list = list();
        // The list is scrolled to the position and given an exact 480 by 800 layout so it creates
        // child views. The child index is then the position minus the first visible position.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The fragment on the photo pager's page. */
    private Fragment page() {
        // The photo and video pages are fragments whose container id is the pager's, so they are
        // found by that id.
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    private Intent next() {
        // Each call takes the next started activity from the shadow's queue, and returns null once
        // it is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertDial(String number) {
        Intent intent = next();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The number is the scheme-specific part of the dial URI, so its formatting is compared
        // exactly.
        assertEquals(number, intent.getData().getSchemeSpecificPart());
    }

    /** Picks a choice of the share dialog and returns the intent its chooser offers. */
    private Intent share(int choice) {
        click(R.id.button_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The target intent is wrapped as EXTRA_INTENT inside the chooser, and that inner intent
        // is returned.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

/*
 * Drives the app's map screens through Robolectric and checks their markers, camera, info windows,
 * directions requests and navigation intents. These screens are the near-me map, the map of all of
 * a subcategory's listings, a single listing's map, and the events map. Location is faked on the
 * shadow LocationManager: locate turns GPS on with a last known fix before a screen opens, and fix
 * pushes a later fix to a screen that is already open. Navigator's recorded requests are static
 * state shared between tests, so clearDirections empties them after each one. The marker, row and
 * tap helpers find things on the current map or list and fail with an AssertionError when nothing
 * matches.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obtador.fragments.EventDetailFragment;
import com.obtador.fragments.EventsFragment;
import com.obtador.fragments.FeaturedListingsFragment;
import com.obtador.fragments.ListingDetailFragment;
import com.obtador.fragments.ListingsListFragment;
import com.obtador.fragments.MapFragment;
import com.obtador.models.EventCategoryModel;
import com.obtador.models.ListingModel;
import com.obtador.models.SubCategoryData;
import com.obtador.sections.MapSection;
import com.tyczj.mapnavigator.Navigator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.Predicate;

/** Maps: near me, all listings, a listing's map with directions, navigation and events on a map. */
public class MapsTest extends AppTestCase {

    /**
     * Casa Jalisco's expected position. The navigation assertions use the same coordinates,
     * written as the text "34.5026,-84.9511".
     */
    private static final LatLng CASA = new LatLng(34.5026, -84.9511);

    /**
     * Runs after every test. Without it, requests from one test would still be counted by
     * listingMapAsksDirectionsFromEachFixUntilLeft in a later one.
     */
    @After
    public void clearDirections() {
        Navigator.clearRequests();
    }

    @Test
    public void nearMeMarksTheListingsAndTheDevice() {
        start();
        waitForCategories();
        // The fix has to exist before the map opens so the map can mark the device. Without it,
        // the next test shows one marker fewer.
        locate(34.51, -84.94);
        openSubcategory("Mexican");
        click(R.id.button_map);
        waitFor(() -> shown() instanceof MapFragment);

        assertEquals("Mexican", text(R.id.text_name));
        GoogleMap map = map();
        // Three markers are the two Mexican listings plus the device. The test without location
        // counts 2 for the same subcategory.
        assertEquals(3, map.getMarkers().size());
        Marker me = marker("My Location");
        assertEquals(new LatLng(34.51, -84.94), me.getPosition());
        assertNotNull(me.getIcon());
        // With a last known fix, the camera centres on the device rather than on a listing.
        assertEquals(me.getPosition(), map.getCameraPosition().target);

        Marker casa = marker("Casa Jalisco");
        assertEquals(CASA, casa.getPosition());
        casa.showInfoWindow();
        // The info window view is taken once and reused. The checks below show that the same view
        // is refilled for whichever marker's window is shown.
        View window = map.getInfoWindowView();
        assertEquals("Casa Jalisco", ((TextView) window.findViewById(R.id.text_title)).getText().toString());
        // The logo does not appear at once, so the test waits for it instead of asserting straight
        // away.
        waitFor(() -> window.findViewById(R.id.image_logo).getVisibility() == View.VISIBLE);
        me.showInfoWindow();
        assertEquals("Current location", ((TextView) window.findViewById(R.id.text_title)).getText().toString());
        // The device's window hides both images. Switching back to Casa Jalisco makes the logo
        // visible again, so each window sets visibility rather than keeping the last state.
        assertEquals(View.GONE, window.findViewById(R.id.image_logo).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.imageView1).getVisibility());
        casa.showInfoWindow();
        assertEquals(View.VISIBLE, window.findViewById(R.id.image_logo).getVisibility());
        map.performInfoWindowClick(casa);
        waitForDetail("Casa Jalisco");
    }

    @Test
    public void nearMeWithoutLocationAsksToTurnItOnAndStillMarksTheListings() {
        start();
        waitForCategories();
        openSubcategory("Mexican");
        click(R.id.button_map);
        waitFor(() -> shown() instanceof MapFragment);

        // With no location set, only the two listings are marked and no device marker is added.
        assertEquals(2, map().getMarkers().size());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Location is not enabled"));
        // The positive button of the "Location is not enabled" alert should lead to the system
        // location settings screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void allListingsMapMarksEachWithTheCameraOnTheFirst() {
        start();
        waitForCategories();
        openSubcategory("Pizza");
        click(R.id.button_more);
        waitFor(() -> shown() instanceof ListingsListFragment);
        ListingModel first = (ListingModel) ((ListFragment) shown()).getListAdapter().getItem(0);
        click(R.id.button_show_map);
        waitFor(() -> shown() instanceof MapFragment);

        GoogleMap map = map();
        // Thirteen markers, one per Pizza listing with no device marker, because this test never
        // sets a location. The first marker and the camera both follow item 0 of the list adapter.
        assertEquals(13, map.getMarkers().size());
        assertEquals(first.getName(), map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(first.getLatitude(), first.getLongitude()), map.getCameraPosition().target);
        map.performInfoWindowClick(marker("Firehouse Pizza"));
        waitForDetail("Firehouse Pizza");
    }

    @Test
    public void listingMapAsksDirectionsFromEachFixUntilLeft() {
        start();
        waitForCategories();
        locate(34.51, -84.94);
        openSubcategory("Mexican");
        click(R.id.layout_first_listing);
        waitForDetail("Casa Jalisco");
        AdapterView<?> sections = (AdapterView<?>) view(R.id.twowayview_sections);
        tap(sections, s -> s instanceof MapSection);
        waitFor(() -> shown() instanceof MapFragment);

        // A single listing's map marks only that listing, even though a last known fix is set.
        assertEquals(1, map().getMarkers().size());
        assertEquals(CASA, marker("Casa Jalisco").getPosition());
        // Each new fix while the map is shown produces one Navigator request, starting at the fix
        // and ending at the listing.
        fix(34.52, -84.93);
        List<Navigator> asked = Navigator.getRequests();
        assertEquals(1, asked.size());
        assertEquals(new LatLng(34.52, -84.93), asked.get(0).getStart());
        assertEquals(CASA, asked.get(0).getEnd());

        click(R.id.button_back);
        assertTrue(shown() instanceof ListingDetailFragment);
        // After back to the detail screen, a further fix leaves the count at 1, so the map stops
        // asking for directions once it is left.
        fix(34.53, -84.92);
        assertEquals(1, Navigator.getRequests().size());
    }

    @Test
    public void directionsStartNavigationAndEventsShowOnTheMap() {
        start();
        waitForCategories();
        openSubcategory("Mexican");
        click(R.id.button_more);
        waitFor(() -> shown() instanceof ListingsListFragment);
        // The directions button starts navigation to the listing's coordinates. Tapping the detail
        // screen's address does the same.
        row(0).findViewById(R.id.button_directions).performClick();
        assertNavigation("34.5026,-84.9511");
        row(0).findViewById(R.id.button_overview).performClick();
        waitForDetail("Casa Jalisco");
        waitFor(() -> view(R.id.text_address) != null);
        click(R.id.text_address);
        assertNavigation("34.5026,-84.9511");

        openConcerts();
        row(0).findViewById(R.id.button_directions).performClick();
        assertNavigation("34.4985,-84.9615");
        click(R.id.button_show_map);
        waitFor(() -> shown() instanceof MapFragment);
        GoogleMap map = map();
        // The Concerts map holds three markers, and clicking one's info window opens that event's
        // detail.
        assertEquals(3, map.getMarkers().size());
        map.performInfoWindowClick(marker("Broadway Bluegrass Jam"));
        waitFor(() -> shown() instanceof EventDetailFragment);
        assertEquals("Broadway Bluegrass Jam", text(R.id.text_name));
    }

    @Test
    public void withoutANavigationAppDirectionsOpenTheInAppMap() {
        start();
        waitForCategories();
        // With checkActivities on, Robolectric's startActivity fails for an intent nothing
        // resolves. The navigation intent then has no handler, and the app shows its own map
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        openSubcategory("Mexican");
        click(R.id.button_more);
        waitFor(() -> shown() instanceof ListingsListFragment);
        row(0).findViewById(R.id.button_directions).performClick();
        idle();
        assertTrue(shown() instanceof MapFragment);
        assertEquals(CASA, map().getMarkers().get(0).getPosition());
        map().performInfoWindowClick(map().getMarkers().get(0));
        waitForDetail("Casa Jalisco");
        waitFor(() -> view(R.id.text_address) != null);
        click(R.id.text_address);
        assertTrue(shown() instanceof MapFragment);
        // The address tap also falls back to the map, marking only the listing.
        assertEquals(1, map().getMarkers().size());
        assertEquals(CASA, marker("Casa Jalisco").getPosition());

        openConcerts();
        row(1).findViewById(R.id.button_directions).performClick();
        idle();
        assertTrue(shown() instanceof MapFragment);
        Marker pops = marker("Peachtree Symphony Pops");
        map().performInfoWindowClick(pops);
        waitFor(() -> shown() instanceof EventDetailFragment);
        assertEquals("Peachtree Symphony Pops", text(R.id.text_name));
    }

    /** Turns GPS on with a last known position. */
    private void locate(double latitude, double longitude) {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    /** A new GPS fix, as the device reports it. */
    private void fix(double latitude, double longitude) {
        shadowOf(locations()).simulateLocation(location(latitude, longitude));
        idle();
    }

    private LocationManager locations() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * getNextStartedActivity takes the next intent off the started queue. Each call therefore
     * checks the intent from the click just before it, in order. Expected data for Casa Jalisco,
     * for example: google.navigation:q=34.5026,-84.9511.
     */
    private void assertNavigation(String place) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.navigation:q=" + place, intent.getData().toString());
    }

    /**
     * Looks the map fragment up anew on each call, so it follows whichever map screen is currently
     * shown.
     */
    private GoogleMap map() {
        return ((SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_map)).getMap();
    }

    /**
     * Returns the first marker whose title matches exactly.
     */
    private Marker marker(String title) {
        for (Marker marker : map().getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** A row of the shown list, once laid out. */
    private View row(int position) {
        ListView list = ((ListFragment) shown()).getListView();
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Taps the first laid-out item the test accepts. */
    private void tap(AdapterView<?> list, Predicate<Object> which) {
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (which.test(list.getItemAtPosition(position))) {
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    /** Home, Restaurants, then the subcategory's featured listings. */
    private void openSubcategory(String name) {
        click(R.id.button_restaurants);
        // The subcategory list holds SubCategoryData items, matched on their name field.
        tap((ListView) view(R.id.list_subcategories), d -> name.equals(((SubCategoryData) d).name));
        // Waiting for the first listing's name to become visible makes sure the listings have
        // loaded, not just that the fragment has been shown.
        waitFor(() -> shown() instanceof FeaturedListingsFragment
                && view(R.id.text_first_listing_name).getVisibility() == View.VISIBLE);
    }

    /** The events tab's Concerts list. */
    private void openConcerts() {
        click(R.id.tab_events);
        tap(((ListFragment) shown()).getListView(), c -> "Concerts".equals(((EventCategoryModel) c).getName()));
        // The Concerts list counts as open once EventsFragment is shown with an adapter set.
        waitFor(() -> shown() instanceof EventsFragment && ((ListFragment) shown()).getListAdapter() != null);
    }
}

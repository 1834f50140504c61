/*
 * Drives the Events tab end to end through the shared base: each test starts the app, switches to
 * Events and waits for the list of event categories the replacement server sends. The helpers read
 * the list's adapter rather than its drawn rows, so the checks hold before layout. pick, pickDate
 * and assertAlert work the spinners, date dialogs and alerts as a user would, and each ends by
 * running the main looper idle so that listeners and answers have run before the next step.
 * Expected dates are built from today.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtador.fragments.EventDetailFragment;
import com.obtador.fragments.EventsFragment;
import com.obtador.models.EventCategoryModel;
import com.obtador.models.EventModel;
import com.obtador.models.EventStatesModel;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import directoryserver.DirectoryServer;

/** The Events tab: categories with events, the filter, a category's events and an event's detail. */
public class EventsTest extends AppTestCase {

    /**
     * Read once for each test instance, so every picked day and the start time expected in the
     * detail are relative to the day the test runs.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void eventsTabListsTheCategoriesThatHaveEvents() {
        openEvents();
        // The list is read in the adapter's order, so this also fixes the order in which the four
        // categories come.
        assertEquals(Arrays.asList("Concerts", "Festivals", "Sports", "Family"), categories());
    }

    @Test
    public void filterByStateCityAndDatesFetchesTheListAgain() {
        openEvents();
        click(R.id.filters);
        Spinner state = (Spinner) view(R.id.sp_state);
        // The selected view exists only once the states have arrived and the spinner has laid out,
        // so reading it earlier would fail.
        waitFor(() -> state.getSelectedView() != null);
        assertEquals("Select State", ((TextView) state.getSelectedView()).getText().toString());
        // Four rows: the "Select State" placeholder at 0, checked by its text, and three states,
        // of which row 1 is read as an EventStatesModel.
        assertEquals(4, state.getAdapter().getCount());
        assertEquals("Georgia", ((EventStatesModel) state.getAdapter().getItem(1)).getsName());
        // An alert is already showing at this point and is dismissed through its positive button
        // before the spinners are touched.
        assertAlert("All fields are mandatory");

        pick(R.id.sp_state, 1);
        // Choosing state 1 loads its cities; five rows are the placeholder and four cities.
        cities(5);
        pick(R.id.sp_citites, 1);
        pickDate(R.id.dp1, today);
        pickDate(R.id.dp2, today.plusDays(3));
        // The list is fetched again only once state, city and both dates are set, and the answer
        // comes asynchronously, so this waits rather than asserting.
        waitFor(() -> categories().equals(Arrays.asList("Concerts", "Festivals")));
        // The city placeholder, picked with both dates set, keeps the list.
        pick(R.id.sp_citites, 0);
        waitFor(() -> categories().equals(Arrays.asList("Concerts", "Festivals")));

        // State 3 has two cities after its placeholder; its first city has no events, so the list
        // empties and a toast says so.
        pick(R.id.sp_state, 3);
        cities(3);
        pick(R.id.sp_citites, 1);
        waitForToast("No event found");
        assertEquals(0, categories().size());
    }

    @Test
    public void datePickersRefusePastAndOutOfOrderDays() {
        openEvents();
        click(R.id.filters);
        waitFor(() -> ((Spinner) view(R.id.sp_state)).getAdapter() != null);

        // With no From date, the To button only shows a toast.
        click(R.id.dp2);
        assertEquals("Please select from date", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.dp1, today.minusDays(1));
        // A past From date raises an alert, and the button keeping its "From Date" label shows the
        // day was not taken.
        assertAlert("Date can not be less than today date");
        assertEquals("From Date", text(R.id.dp1));

        pickDate(R.id.dp1, today.plusDays(2));
        // A past To date gets the same alert as From; a To date equal to From gets a toast
        // instead, and its label stays "To Date", so the To date must be strictly later.
        pickDate(R.id.dp2, today.minusDays(1));
        assertAlert("Date can not be less than today date");
        pickDate(R.id.dp2, today.plusDays(2));
        assertEquals("Please select grater date than from date", ShadowToast.getTextOfLatestToast());
        assertEquals("To Date", text(R.id.dp2));
    }

    @Test
    public void categoryRowOpensItsEvents() {
        openEvents();
        // Row 0 is Concerts, and the events screen shows the category's name in its header.
        openCategory(0);
        assertEquals("Concerts", text(R.id.text_name));
        List<String> titles = new ArrayList<>();
        for (EventModel e : events()) {
            titles.add(e.getTitle());
        }
        assertEquals(Arrays.asList("Riverfront Jazz Night", "Peachtree Symphony Pops", "Broadway Bluegrass Jam"), titles);
        ListView list = list();
        // Rows exist only after the ListView lays out, and the logo loads asynchronously, so both
        // are waited for.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Riverfront Jazz Night", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        ImageView logo = (ImageView) list.getChildAt(0).findViewById(R.id.image_event_logo);
        waitFor(() -> logo.getDrawable() != null);
    }

    @Test
    public void eventsNeedACityOnceAStateIsChosenAndSayWhenNone() {
        openEvents();
        click(R.id.filters);
        waitFor(() -> ((Spinner) view(R.id.sp_state)).getAdapter() != null);
        pick(R.id.sp_state, 1);
        cities(5);
        // With a state chosen but no city, tapping a category only shows a toast and the events
        // screen does not open.
        performItemClick(list(), 0);
        assertEquals("Please select city", ShadowToast.getTextOfLatestToast());
        assertTrue(!(shown() instanceof EventsFragment));

        // City row 3 of state 1 has no events, so the events screen opens with an empty list and a
        // toast.
        pick(R.id.sp_citites, 3);
        openCategory(0);
        waitForToast("No events found");
        assertEquals(0, events().size());
    }

    @Test
    public void eventRowOpensItsDetailToShareAndGoBack() {
        openEvents();
        openCategory(0);
        ListView list = list();
        waitFor(() -> list.getChildCount() > 0);
        // The detail is opened through the row's overview button, clicked directly on the drawn
        // row.
        list.getChildAt(0).findViewById(R.id.button_overview).performClick();
        idle();
        assertTrue(shown() instanceof EventDetailFragment);
        assertEquals("Riverfront Jazz Night", text(R.id.text_name));
        assertEquals("Riverfront Park", text(R.id.venue_name));
        assertEquals("Calhoun", text(R.id.text_city));
        // LocalDate prints as year-month-day, so the start is expected on today's date at 19:00.
        assertTrue(text(R.id.text_info).contains("Starts: " + today + " 19:00"));
        assertTrue(text(R.id.text_info).contains("Address: 8 River St, Calhoun, GA"));
        ImageView logo = (ImageView) view(R.id.image_event_logo);
        waitFor(() -> logo.getDrawable() != null);

        click(R.id.button_share);
        // Item 2 of the share choices starts a chooser; the mail intent it wraps is read from
        // EXTRA_INTENT and carries the event's title and venue.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Riverfront Jazz Night", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Riverfront Park"));

        // Back returns to the same category's events, not to the list of categories.
        click(R.id.button_back);
        assertTrue(shown() instanceof EventsFragment);
        assertEquals("Concerts", text(R.id.text_name));
    }

    @Test
    public void filterAgainAfterComingBackListsEachStateOnce() {
        openEvents();
        click(R.id.filters);
        waitFor(() -> ((Spinner) view(R.id.sp_state)).getAdapter() != null);
        // The category is opened while the filter shows but no state has been chosen.
        openCategory(0);
        click(R.id.button_back);
        assertEquals(4, categories().size());
        click(R.id.filters);
        Spinner state = (Spinner) view(R.id.sp_state);
        waitFor(() -> state.getAdapter() != null);
        // Still four rows, so loading the states a second time does not add to those already
        // loaded.
        assertEquals(4, state.getAdapter().getCount());
    }

    /** A page that is not JSON in place of the events answer falls back to an empty list. */
    @Test
    public void eventsAnswerThatIsNotJsonGivesNoEvents() throws Exception {
        openEvents();
        categories();
        // The replacement server is stopped so that this one can bind port 443 on the same
        // address, with the same TLS setup, so that the app connects to it as before.
        server.stop();
        HttpsServer broken = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 10);
        broken.setHttpsConfigurator(new HttpsConfigurator(DirectoryServer.tls()));
        // Every path answers status 200 with an HTML page, so the request succeeds and only the
        // parsing fails.
        broken.createContext("/", x -> {
            byte[] page = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        broken.start();
        try {
            openCategory(0);
            // The parse failure ends in the same empty list and toast as an answer without events.
            waitForToast("No events found");
        } finally {
            // Stopped in finally, so the port is freed even when the wait times out.
            broken.stop(0);
        }
    }

    private void openEvents() {
        start();
        click(R.id.tab_events);
    }

    private ListView list() {
        // Looked up inside the top fragment, so it is the category list or the events list,
        // whichever is shown.
        return (ListView) shown().getView().findViewById(android.R.id.list);
    }

    /** Waits for the shown list of event categories and returns their names. */
    private List<String> categories() {
        ListView list = list();
        // An adapter appears only once the answer has come, so this also waits for the download.
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((EventCategoryModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void openCategory(int position) {
        // Waits for the categories first, so the click finds a filled adapter.
        categories();
        performItemClick(list(), position);
        assertTrue(shown() instanceof EventsFragment);
    }

    /** Waits for the shown events list and returns its events. */
    private List<EventModel> events() {
        ListView list = list();
        waitFor(() -> list.getAdapter() != null);
        List<EventModel> events = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            events.add((EventModel) list.getAdapter().getItem(i));
        }
        return events;
    }

    private void performItemClick(ListView list, int position) {
        // The row view is built by the adapter rather than taken from the ListView, so this works
        // before layout; the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Picks a spinner row as its drop-down does (the shadow of setSelection(int) would tell the listener twice). */
    private void pick(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position, false);
        // Runs the spinner's selection listener, which may start a download.
        idle();
    }

    /** Waits until the city spinner shows its "Select City" row over the given number of rows. */
    private void cities(int rows) {
        Spinner city = (Spinner) view(R.id.sp_citites);
        // The child count only becomes positive once the spinner has laid out its selected row, so
        // a following pick lands on a ready spinner.
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == rows && city.getChildCount() > 0);
        idle();
    }

    /** Opens the date picker of the button, sets the day and taps its OK button. */
    private void pickDate(int buttonId, LocalDate day) {
        click(buttonId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March, month 3 of LocalDate, is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // OK hands the day to the app's listener, which shows the alerts and toasts the tests
        // check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing through the positive button makes sure a later assertAlert reads a new alert,
        // not this one.
        assertTrue(alert.isShowing());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

}

/*
 * Checks the Settings items besides the user's lists: server-loaded content pages, the contact and
 * feedback forms, sharing, and the app tour. The form tests submit with one field missing at a
 * time, so the toast order shows the order in which fields are validated. The last thing sent is
 * then read back as JSON through sent. restart destroys the running activity and sets up a new
 * MainActivity from a given intent. It also swaps controller and activity, so every later helper
 * acts on the new one. The tour's on/off state is stored as the text "true" or "false" under
 * show_Splash.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.obtador.activities.MainActivity;
import com.obtador.fragments.ContactFragment;
import com.obtador.fragments.ContentFragment;
import com.obtador.fragments.FeedbackFragment;
import com.obtador.fragments.SettingsFragment;
import com.obtador.utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings' other items: content pages, contact, feedback, sharing the app and the app tour. */
public class SettingsTest extends AppTestCase {

    @Test
    public void contentPagesShowTheirTitleAndTheServersText() {
        start();
        click(R.id.tab_settings);
        // Each page's title is fixed, but its body comes from the server, so only a piece of the
        // body text is checked.
        assertContent(R.id.button_privacy_policy, "Privacy policy", "We never sell your data.");
        assertContent(R.id.button_about_us, "About us", "A local business directory");
        assertContent(R.id.button_terms, "Terms of use", "post only honest reviews");
    }

    @Test
    public void contactUsChecksTheFormAndSendsIt() {
        start();
        click(R.id.tab_settings);
        click(R.id.button_contact_us);
        assertTrue(shown() instanceof ContactFragment);
        // Submitting the empty form names the username first. Filling fields one by one shows the
        // order: name, email, email format, message.
        submitExpecting(R.string.type_username);
        type(R.id.edit_username, "Bob");
        submitExpecting(R.string.type_email);
        type(R.id.edit_email, "bob@");
        submitExpecting(R.string.invalid_email);
        type(R.id.edit_email, "bob@example.com");
        submitExpecting(R.string.type_text);
        type(R.id.edit_text, "Please list my shop.");

        click(R.id.button_submit);
        waitForToast(activity.getString(R.string.sent_success));
        assertTrue(shown() instanceof SettingsFragment);
        JsonObject sent = sent(0);
        assertEquals("contact", sent.get("type").getAsString());
        assertEquals("Bob", sent.get("contact_name").getAsString());
        assertEquals("bob@example.com", sent.get("email").getAsString());
        assertEquals("Please list my shop.", sent.get("description").getAsString());
    }

    @Test
    public void feedbackChecksTheFormAndSendsIt() {
        start();
        click(R.id.tab_settings);
        click(R.id.button_feedback);
        assertTrue(shown() instanceof FeedbackFragment);
        submitExpecting(R.string.type_like);
        type(R.id.edit_like, "The map");
        submitExpecting(R.string.type_improvements);
        type(R.id.edit_improve, "More events");
        submitExpecting(R.string.type_username);
        type(R.id.edit_username, "Bob");
        submitExpecting(R.string.type_email);
        type(R.id.edit_email, "bob@");
        submitExpecting(R.string.invalid_email);
        type(R.id.edit_email, "bob@example.com");

        click(R.id.button_submit);
        waitForToast("Thank you for your feedback!");
        assertTrue(shown() instanceof SettingsFragment);
        JsonObject sent = sent(0);
        assertEquals("feedback", sent.get("type").getAsString());
        // The rating is never touched in the test, so "Excellent" is what the form sends by
        // default.
        assertEquals("Excellent", sent.get("rating").getAsString());
        assertEquals("The map", sent.get("like").getAsString());
        assertEquals("More events", sent.get("improve").getAsString());
        assertEquals("Bob", sent.get("name").getAsString());
        assertEquals("bob@example.com", sent.get("from_email").getAsString());
    }

    @Test
    public void shareTheAppByEmailTwitterAndFacebook() {
        start();
        click(R.id.tab_settings);
        // Every share method sends the same text: the share text, a newline, then the store link.
        String text = activity.getString(R.string.app_share_text_more) + "\n"
                + activity.getString(R.string.google_play_link);
        Intent email = shared(R.id.button_share_email);
        assertEquals("message/rfc822", email.getType());
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(text, shared(R.id.button_share_twitter).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(text, shared(R.id.button_share_facebook).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void splashToggleAndAppTourButtonShowTheTour() {
        start();
        click(R.id.tab_settings);
        // The toggle stores its state as text, so the check compares with "true" and not a
        // boolean.
        click(R.id.splash_toggle_button);
        assertEquals("true", PreferenceConnector.readString(activity, "show_Splash", null));

        // "true": the tour at every start, then the tabs; the toggle shows it is on.
        restart(new Intent(activity, MainActivity.class));
        // At a normal start with the tour on, the tour comes first and the tab frame is absent
        // until the tour is done.
        assertNull(view(R.id.frame_tab_content));
        click(R.id.button_tour_done);
        click(R.id.tab_settings);
        ToggleButton toggle = (ToggleButton) view(R.id.splash_toggle_button);
        assertTrue(toggle.isChecked());
        click(R.id.splash_toggle_button);
        assertEquals("false", PreferenceConnector.readString(activity, "show_Splash", null));
        restart(new Intent(activity, MainActivity.class));
        // With the setting back to "false", a normal start goes straight to the tabs.
        assertTrue(view(R.id.button_tour_done) == null);

        // The App Tour button: a new task with the tour once.
        click(R.id.tab_settings);
        click(R.id.button_splash_again);
        Intent again = shadowOf(activity).getNextStartedActivity();
        // Only the two task flags are masked out, so any other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                again.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The App Tour intent shows the tour this one time. The next normal start skips it, and
        // the toggle stays off.
        restart(again);
        click(R.id.button_tour_done);
        assertTrue(shown() != null);
        restart(new Intent(activity, MainActivity.class));
        assertTrue(view(R.id.button_tour_done) == null);
        click(R.id.tab_settings);
        assertFalse(((ToggleButton) view(R.id.splash_toggle_button)).isChecked());
    }

    @Test
    public void tourToggleShowsItsStateForASalesUserToo() {
        start();
        login("sally", "sales2024");
        // A sales user's Settings also shows the add-listing button. The toggle must still report
        // the tour as on after restart.
        assertEquals(View.VISIBLE, view(R.id.add_business_listing).getVisibility());
        click(R.id.splash_toggle_button);
        restart(new Intent(activity, MainActivity.class));
        click(R.id.button_tour_done);
        click(R.id.tab_settings);
        assertTrue(((ToggleButton) view(R.id.splash_toggle_button)).isChecked());
    }

    private void assertContent(int button, String title, String text) {
        click(button);
        assertTrue(shown() instanceof ContentFragment);
        TextView body = (TextView) view(R.id.text_text);
        // The body fills in after the page opens, so its length is awaited before the text is
        // compared.
        waitFor(() -> body.getText().length() > 0);
        assertEquals(title, ((TextView) view(R.id.text_name)).getText().toString());
        assertTrue(body.getText().toString(), body.getText().toString().contains(text));
        click(R.id.button_back);
        assertTrue(shown() instanceof SettingsFragment);
    }

    /**
     * Sharing goes through a chooser, so the ACTION_SEND intent is unwrapped from its
     * EXTRA_INTENT.
     */
    private Intent shared(int button) {
        click(button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Resets the toasts first so the latest toast comes from this click. Reading it right after
     * the click expects validation to report without waiting.
     */
    private void submitExpecting(int toast) {
        ShadowToast.reset();
        click(R.id.button_submit);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * The old activity is paused, stopped and destroyed before the new one is built. setup then
     * takes the new activity through to resumed.
     */
    private void restart(Intent intent) {
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

}

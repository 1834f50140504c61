/*
 * Robolectric tests that drive the account features through the real screens and check the outcome
 * in ApplicationController's current user, the default preferences, toasts and the visibility of
 * the Settings buttons. Each test starts the app with start() and then acts through the helpers at
 * the bottom: choose opens the login chooser and picks an entry by index (0 Login, 1 Facebook, 2
 * Twitter, 3 Register), while submit and register fill a dialog and press its submit button.
 * restart drops the in-memory user, so a test can see what survives only through storage.
 */
package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.Session;
import com.obtador.controllers.ApplicationController;
import com.obtador.facebook.HelloFacebookSampleActivity;
import com.obtador.fragments.ChangePasswordDialogFragment;
import com.obtador.models.UserModel;
import com.obtador.socialauth.twitter.TwitterApp;
import com.obtador.utils.PreferenceConnector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Settings' accounts: the login chooser, logging in and out, registering, and the password dialogs. */
public class AccountsTest extends AppTestCase {

    /**
     * Runs after every test so an account set for one Facebook test is not carried into the next;
     * refusedFacebookSignInEndsWithoutLogin sets none and expects no account to be present.
     */
    @After
    public void clearFacebookAccount() {
        Session.setStandInAccount(null, null);
    }

    @Test
    public void loginChooserListsTheFourWays() {
        start();
        click(R.id.tab_settings);
        click(R.id.button_login_register);
        // The chooser's items are CharSequences; they are turned into Strings so the list compares
        // equal to the plain string literals.
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String[] items = new String[chooser.getItems().length];
        for (int i = 0; i < items.length; i++) {
            items[i] = chooser.getItems()[i].toString();
        }
        assertEquals(Arrays.asList("Login", "Facebook", "Twitter", "Register"), Arrays.asList(items));
    }

    @Test
    public void loginChecksTheFieldsAndLogsTheUserIn() {
        start();
        Dialog dialog = choose(0);
        // The first two bad entries are answered at once (assertToast straight after submit's
        // idle), while the wrong password needs waitForToast because its answer comes from the
        // server.
        submit(dialog, "", "secret12");
        assertToast(R.string.type_username);
        submit(dialog, "bob", "short");
        assertToast(R.string.password_incorrect);
        submit(dialog, "bob", "wrongpass");
        waitForToast("Invalid user name or password.");
        assertFalse(loggedIn());

        submit(dialog, "bob", "secret12");
        waitFor(this::loggedIn);
        // bob has no sales id, yet readString returns "" rather than its null default, so an empty
        // sales_id is actually written on login.
        assertEquals("12", PreferenceConnector.readString(activity, "user_id", null));
        assertEquals("", PreferenceConnector.readString(activity, "sales_id", null));
        assertSignedInButtons(true);

        // After restart the user can only come back from what was stored, so this checks that the
        // login persisted and not just the in-memory session.
        restart();
        click(R.id.tab_settings);
        assertEquals("bob", ApplicationController.getInstance().getCurrentUser().getModel().getName());
        assertSignedInButtons(true);
    }

    @Test
    public void userWithPasswordResetMustChangeItThenLogsInWithTheNewOne() {
        start();
        click(R.id.tab_favorites);
        click(R.id.button_login);
        // For rita the login leads to the ChangePasswordDialogFragment shown under the tag
        // "dialog" instead of a signed-in state.
        loginInChooser("rita", "temp1234");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_newPassword) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ChangePasswordDialogFragment);
        Dialog change = ShadowDialog.getLatestDialog();
        type(change, R.id.edit_newPassword, "ritanew1");
        type(change, R.id.edit_confPassword1, "ritanew1");
        change.findViewById(R.id.button_submit).performClick();
        waitForToast(activity.getString(R.string.password_has_been_change));
        // Changing the password ends without a session; below, the old password then fails and
        // only the new one logs in, after which no change dialog appears again.
        assertFalse(loggedIn());

        submit(choose(0), "rita", "temp1234");
        waitForToast("Invalid user name or password.");
        login("rita", "ritanew1");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edit_newPassword) == null);
    }

    @Test
    public void registerChecksTheFormAndCreatesAUserWhoCanLogIn() {
        start();
        Dialog dialog = choose(3);
        // Each call breaks one field of the otherwise valid form used at the end, so the toasts
        // show the client checks in order: name, password, matching repeat, empty e-mail, e-mail
        // format.
        register(dialog, "", "dave@example.com", "davepw1", "davepw1");
        assertToast(R.string.type_username);
        register(dialog, "dave", "dave@example.com", "dave", "dave");
        assertToast(R.string.password_incorrect);
        register(dialog, "dave", "dave@example.com", "davepw1", "davepw2");
        assertToast(R.string.passwords_not_equal);
        register(dialog, "dave", "", "davepw1", "davepw1");
        assertToast(R.string.email_empty);
        register(dialog, "dave", "dave@", "davepw1", "davepw1");
        assertToast(R.string.invalid_email);

        register(dialog, "dave", "dave@example.com", "davepw1", "davepw1");
        // A successful registration closes the dialog but does not log in; the user has to log in
        // separately with the new password.
        waitForToast(activity.getString(R.string.registration_success));
        assertFalse(dialog.isShowing());
        assertFalse(loggedIn());
        login("dave", "davepw1");
        assertTrue(ApplicationController.getInstance().getCurrentUser().getModel().getId() > 20);
    }

    @Test
    public void registerWithATakenNameOrEmailShowsTheServersMessage() {
        start();
        Dialog dialog = choose(3);
        register(dialog, "bob", "new@example.com", "davepw1", "davepw1");
        waitForToast("This user name is already taken.");
        register(dialog, "dave", "BOB@example.com", "davepw1", "davepw1");
        waitForToast("This e-mail address is already registered.");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void facebookLoginFindsOrCreatesTheUser() {
        // The account set on Session is what the Facebook sign-in reports. The first login creates
        // a user named after it, and after logout a second login with the same account must give
        // the same id rather than a new user.
        Session.setStandInAccount("4711", "Fay Book");
        start();
        Activity facebook = facebookLogin();
        waitFor(this::loggedIn);
        UserModel user = ApplicationController.getInstance().getCurrentUser().getModel();
        assertEquals("Fay Book", user.getName());
        assertSignedInButtons(true);
        // The Facebook activity finishes itself once the login is done.
        waitFor(facebook::isFinishing);

        click(R.id.button_logout);
        facebookLogin();
        waitFor(this::loggedIn);
        assertEquals(user.getId(), ApplicationController.getInstance().getCurrentUser().getModel().getId());
    }

    @Test
    public void refusedFacebookSignInEndsWithoutLogin() {
        start();
        // No account is set, so the Facebook activity finishes without a user and the guest
        // buttons stay.
        Activity facebook = facebookLogin();
        waitFor(facebook::isFinishing);
        assertFalse(loggedIn());
        assertSignedInButtons(false);
    }

    @Test
    public void twitterLoginThroughTheAuthorizationPage() throws Exception {
        start();
        choose(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterApp.AuthDialog);
        WebView page = ((TwitterApp.AuthDialog) ShadowDialog.getLatestDialog()).getWebView();
        String html;
        // Robolectric's WebView only records the URL it is given, so the test fetches the
        // authorization page itself to read its allow link.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The allow link must lead to TwitterApp.CALLBACK_URL with an oauth_token; passing it to
        // the WebViewClient, which has to claim it by returning true, finishes the login the way a
        // tap on the page would.
        Matcher allow = Pattern.compile("id=\"allow0\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, allow.find());
        assertTrue(allow.group(1).startsWith(TwitterApp.CALLBACK_URL + "?oauth_token="));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow.group(1)));
        waitFor(this::loggedIn);
        UserModel user = ApplicationController.getInstance().getCurrentUser().getModel();
        assertEquals("gordontweets", user.getName());
        assertSignedInButtons(true);

        // The stored access token signs in again without the page, as the same user.
        click(R.id.button_logout);
        choose(2);
        waitFor(this::loggedIn);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TwitterApp.AuthDialog);
        assertEquals(user.getId(), ApplicationController.getInstance().getCurrentUser().getModel().getId());
    }

    @Test
    public void logoutBringsBackTheGuestButtons() {
        start();
        login("bob", "secret12");
        click(R.id.button_logout);
        assertFalse(loggedIn());
        assertSignedInButtons(false);
        // The forgot-password button belongs to the guest layout and comes back with it.
        assertEquals(View.VISIBLE, view(R.id.button_forgot_password).getVisibility());
        // Logout leaves user_id as an empty string rather than removing it, since the null default
        // is not returned.
        assertEquals("", PreferenceConnector.readString(activity, "user_id", null));

        // Restarting shows that the logout was stored, not only applied to the in-memory user.
        restart();
        click(R.id.tab_settings);
        assertFalse(loggedIn());
        assertSignedInButtons(false);
    }

    @Test
    public void forgotPasswordChecksTheEmailAndMailsANewPassword() {
        start();
        click(R.id.tab_settings);
        // An address that fails the format check is refused before any confirm step, and the
        // dialog stays open.
        Dialog dialog = forgot("bob@");
        assertToast(R.string.invalid_email);
        assertTrue(dialog.isShowing());

        // A well-formed address goes on to a confirm dialog; an address with no account is
        // answered with check_email.
        forgot("nobody@example.com");
        confirm();
        waitForToast(activity.getString(R.string.check_email));

        forgot("bob@example.com");
        confirm();
        waitForToast(activity.getString(R.string.password_has_been_sent));
        // sent(0) is read as a JSON object with email and text fields; the text ends with the new
        // password after its last space, and after it is mailed the old password no longer works.
        String mail = sent(0).get("text").getAsString();
        assertEquals("bob@example.com", sent(0).get("email").getAsString());
        submit(choose(0), "bob", "secret12");
        waitForToast("Invalid user name or password.");
        login("bob", mail.substring(mail.lastIndexOf(' ') + 1));
    }

    @Test
    public void resetPasswordNeedsTheOldOneAndTheNewOneLogsIn() {
        start();
        login("bob", "secret12");
        click(R.id.button_reset_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server refuses the wrong old password and the dialog stays open; only the
        // old-password field is retyped, so the new-password fields keep their text for the second
        // try.
        type(dialog, R.id.edit_old_password, "wrongpass");
        type(dialog, R.id.edit_new_password, "bobnew12");
        type(dialog, R.id.edit_new_password1, "bobnew12");
        dialog.findViewById(R.id.button_submit).performClick();
        waitForToast("Incorrect password.");
        assertTrue(dialog.isShowing());

        type(dialog, R.id.edit_old_password, "secret12");
        dialog.findViewById(R.id.button_submit).performClick();
        waitForToast(activity.getString(R.string.password_has_been_change));
        assertFalse(dialog.isShowing());

        // Logging out and back in shows that only the new password is accepted now.
        click(R.id.button_logout);
        submit(choose(0), "bob", "secret12");
        waitForToast("Invalid user name or password.");
        login("bob", "bobnew12");
    }

    // ---- acting as the user

    /** Opens the login chooser in Settings, picks an item and returns the newest dialog. */
    private Dialog choose(int item) {
        click(R.id.tab_settings);
        click(R.id.button_login_register);
        // clickOnItem selects the entry without a real tap; idle runs the queued work so that the
        // dialog the item opens is the latest one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Facebook item only starts HelloFacebookSampleActivity; Robolectric records started
     * activities without launching them, so the test builds that activity from the captured intent
     * and runs it through setup.
     */
    private Activity facebookLogin() {
        choose(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelloFacebookSampleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HelloFacebookSampleActivity.class, intent).setup().get();
    }

    /**
     * Types into the newest dialog, so the forgot-password dialog must be the one showing; the
     * dialog is returned so callers can check whether it stayed open.
     */
    private Dialog forgot(String email) {
        click(R.id.button_forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edit_email, email);
        dialog.findViewById(R.id.button_submit).performClick();
        idle();
        return dialog;
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        idle();
    }

    private void submit(Dialog dialog, String name, String password) {
        // Clearing earlier toasts means a later assertToast or waitForToast can only match a toast
        // raised by this submit.
        ShadowToast.reset();
        type(dialog, R.id.edit_username, name);
        type(dialog, R.id.edit_password, password);
        dialog.findViewById(R.id.button_submit).performClick();
        idle();
    }

    /**
     * Fills the fields only the register dialog has, then reuses submit for name and password,
     * which share their view ids with the login dialog.
     */
    private void register(Dialog dialog, String name, String email, String password, String repeated) {
        type(dialog, R.id.edit_email, email);
        type(dialog, R.id.edit_repeated_password, repeated);
        submit(dialog, name, password);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private boolean loggedIn() {
        return ApplicationController.getInstance().getCurrentUser().isAuthorized();
    }

    private void assertSignedInButtons(boolean signedIn) {
        // The login/register button moves opposite to the rest: signed in shows logout, review,
        // like and preferences and hides login/register, and signed out reverses all five.
        int in = signedIn ? View.VISIBLE : View.GONE;
        assertEquals(in, view(R.id.button_logout).getVisibility());
        assertEquals(signedIn ? View.GONE : View.VISIBLE, view(R.id.button_login_register).getVisibility());
        assertEquals(in, view(R.id.button_reviw_left).getVisibility());
        assertEquals(in, view(R.id.button_like_left).getVisibility());
        assertEquals(in, view(R.id.preferencesLayout).getVisibility());
    }

    /** A new start of the app: the in-memory user is gone, only what was stored is left. */
    private void restart() {
        // The activity is torn down and the controller's mCurrentUser is set to null by
        // reflection, so the next start has to reload the user from storage.
        controller.pause().stop().destroy();
        ReflectionHelpers.setField(ApplicationController.getInstance(), "mCurrentUser", null);
        start();
    }

}

package com.obtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtador.activities.MainActivity;
import com.obtador.controllers.ApplicationController;
import com.obtador.db.GetDataSource;
import com.obtador.fragments.ListingDetailFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import directoryserver.DirectoryServer;

/** Starts the replacement server and MainActivity, and acts as the user on it. */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /**
     * Loads the server outside the sandboxes, so every test class shares the one on port 80, and
     * the app's Apache HttpClient, not the older few classes of it in android-all (https fails there).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Both packages come from the loader outside the sandbox, so every sandbox sees the
            // same server classes and the app's own HttpClient classes.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("directoryserver").doNotAcquirePackage("org.apache.http.").build();
        }
    }

    protected DirectoryServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() {
        server = DirectoryServer.start();
        // The one server outlives each test class, so each test resets it before the app is
        // started.
        server.reset();
    }

    /** Starts the app as a tap on its icon does, and waits until Home has its categories. */
    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper, its clock going on as the real one does, until the condition holds;
     * Volley answers there from its own threads, and animations step there.
     */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is on the real clock. Each round sleeps 20 ms, so 15 s holds at most about 750
        // rounds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // This moves the looper clock on by 20 ms and runs what falls due, so delayed posts
            // and animation frames go ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last round
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep gives Volley's threads time to post their answers. Moving the
                // looper clock does not run them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is wrapped as unchecked because waitFor declares no checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    protected void idle() {
        // This runs only what is due now and leaves the looper clock where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The top fragment of the shown tab. */
    protected Fragment shown() {
        // This is null while the tab's frame holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_tab_content);
    }

    /** Waits until the first start's download of the categories is stored. */
    protected void waitForCategories() {
        GetDataSource stored = new GetDataSource(activity);
        // The store is opened once, outside the condition that polls it.
        stored.open();
        waitFor(() -> stored.getLastRow().getDateTime() != null);
    }

    /** Logs in through Settings, the login chooser and the login dialog, as a user does. */
    protected void login(String name, String password) {
        click(R.id.tab_settings);
        click(R.id.button_login_register);
        loginInChooser(name, password);
    }

    /** Picks Login in the login chooser and logs in in its dialog. */
    protected void loginInChooser(String name, String password) {
        // Item 0 of the chooser is Login.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The login dialog only shows once the looper runs, and then it becomes the latest dialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        dialog.findViewById(R.id.button_submit).performClick();
        // The login answer comes from the server on Volley's threads, so waiting on the main
        // looper alone is not enough.
        waitFor(() -> ApplicationController.getInstance().getCurrentUser().isAuthorized());
        idle();
    }

    /** The i-th message the server kept (mails, contact, feedback), read in this sandbox. */
    protected JsonObject sent(int i) {
        List<?> outbox = server.outbox();
        // The entries are objects of the server's loader. They are turned into text and parsed
        // again here, so the JsonObject belongs to this sandbox. A missing index throws.
        return JsonParser.parseString(outbox.get(i).toString()).getAsJsonObject();
    }

    /** Sends a form to the replacement server, as another device of the user would. */
    protected static void post(String file, String form) throws IOException {
        // This runs on the test thread, outside the app, so the server gets the form before the
        // app asks for it.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.directory-api.example/mobile/" + file).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request, so any status other than 200 fails the test here.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** A finger's tap on the middle of the view. */
    protected void tap(View v) {
        long down = SystemClock.uptimeMillis();
        // The coordinates are relative to the view. A view 100 wide is tapped at x 50, and one not
        // laid out yet at 0.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time and comes 50 ms later, as a short tap would.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Waits until the listing's detail has come and shows its overview, and checks its name. */
    protected void waitForDetail(String name) {
        waitFor(() -> shown() instanceof ListingDetailFragment && view(R.id.text_address) != null);
        assertEquals(name, text(R.id.text_name));
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        View v = activity.findViewById(id);
        // The assert names the missing id, where a bare performClick would fail with no id.
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }
}

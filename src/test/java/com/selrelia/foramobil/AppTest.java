/*
 * Gives the Robolectric tests a shared base that drives the app's screens against a local tracking
 * server. Every activity that a helper builds goes through track into a static list, and teardown
 * closes those activities before stopping the server. Helpers that start asynchronous work idle
 * the main looper so that posted callbacks and fragment transactions run. waitFor polls for a
 * condition, because the Volley replies come from other threads. The request helpers read the
 * server's recorded request strings by prefix.
 */
package com.selrelia.foramobil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in tracking server for each test and reaches it through the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TrackingServer server;
    /**
     * Static, so static helpers such as nextController can record activities; it is emptied after
     * each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Each test builds its own server, and the proxy port set below follows that server's
        // port.
        server = new TrackingServer(null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Set before any activity starts, so the app's first request already goes to this server.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Closes the screens a test opened, so that no refresh timer of theirs reaches a later test. */
    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            try {
                // Closes the screens in lifecycle order: pause, then stop, then destroy, before
                // the server stops at 410.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished itself
            }
        }
        started.clear();
        server.stop();
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10,000 ms from the call, checked in rounds of about 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main looper, including Volley's delivery of
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives the request threads time to work between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected int requestsTo(String path) {
        int count = 0;
        for (String request : server.requests) {
            // Prefix match: "GetLogin.aspx" counts an entry such as "GetLogin.aspx?UserName=...".
            if (request.startsWith(path)) {
                count++;
            }
        }
        return count;
    }

    protected String lastRequestTo(String path) {
        // Keeps the last matching entry, and the assertion fails when nothing matched.
        String last = null;
        for (String request : server.requests) {
            if (request.startsWith(path)) {
                last = request;
            }
        }
        assertNotNull("no request to " + path, last);
        return last;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        // performClick runs the listener at once, and idling then runs what the listener posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Builds the activity that the given one started last, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The started component must be exactly the expected class, not a subclass.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible, and track has it
        // closed after the test.
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    protected static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** The marker titles that a map stand-in lists, found by the fragment's id. */
    protected static List<String> mapTitles(FragmentManager manager, int mapId) {
        // The map fragment's view holds the titles in its first child; a child that is not a
        // TextView would fail the cast.
        ViewGroup titles = (ViewGroup) ((ViewGroup) manager.findFragmentById(mapId).getView()).getChildAt(0);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            list.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        return list;
    }

    protected static Fragment shown(MainActivity main) {
        // Fragment commits are asynchronous, so the looper is idled before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static Fragment select(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(itemId);
        return shown(main);
    }

    /** The texts of each row that a report screen added to its LinearLayoutWrapper. */
    protected static List<List<String>> rows(Activity report) {
        ViewGroup wrapper = report.findViewById(R.id.LinearLayoutWrapper);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            // Skips children that are not ViewGroups and ViewGroups with no children.
            if (wrapper.getChildAt(i) instanceof ViewGroup && ((ViewGroup) wrapper.getChildAt(i)).getChildCount() > 0) {
                ViewGroup row = (ViewGroup) wrapper.getChildAt(i);
                List<String> texts = new ArrayList<>();
                for (int j = 0; j < row.getChildCount(); j++) {
                    // Keeps only TextView children; a row holding an icon and two TextViews gives
                    // a list of two texts.
                    if (row.getChildAt(j) instanceof TextView) {
                        texts.add(((TextView) row.getChildAt(j)).getText().toString());
                    }
                }
                rows.add(texts);
            }
        }
        return rows;
    }

    protected LoginActivity startLogin() {
        // Starts the login screen with no intent extras.
        return track(Robolectric.buildActivity(LoginActivity.class).setup()).get();
    }

    /** Logs in through the login screen and opens the main screen that it starts. */
    protected MainActivity logIn(String firmCode, String userName, String password, boolean remember) {
        LoginActivity login = startLogin();
        type(login, R.id.editText_firm_code, firmCode);
        type(login, R.id.editText_username, userName);
        type(login, R.id.editText_password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.checkboxRememberMe)).setChecked(remember);
        // A successful login finishes the login screen, and that is the signal waitFor checks
        // before next looks for the main screen.
        click(login.findViewById(R.id.button_login));
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    protected MainActivity logIn() {
        // Uses fixed demo credentials with remember-me off, so nothing is saved.
        return logIn("DEMO", "ahmet", "ahmet123", false);
    }
}

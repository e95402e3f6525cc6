package com.jallario.kidstuff;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.server.Server;
import com.jallario.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.radio.FragmentFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in, which starts once per test JVM on a free port;
 * the system property kidstuff.server points the app's addresses at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Server server;

    static {
        try {
            server = Server.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("kidstuff.server", server.baseUrl());
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private final Map<String, List<JsonObject>> saved = new HashMap<>();

    /**
     * Each test is a new process of the app: Robolectric gives it a new Application, and the app's own static
     * state that outlives one (the player's observers, the children's-radio pages) is dropped here.
     */
    @Before
    public void freshProcess() throws Exception {
        Field pages = FragmentFactory.class.getDeclaredField("radioChildrenTypeFragments");
        pages.setAccessible(true);
        pages.set(null, null);
        MusicPlayerManager.getManagerInstance().onRelaseService();
    }

    /** Keeps what the server holds, so that each test leaves the data as it found it. */
    @Before
    public void saveStore() {
        for (String name : store().tableNames()) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject row : store().table(name)) copy.add(row.deepCopy());
            saved.put(name, copy);
        }
    }

    /** Destroys what a test opened, so that no screen stays hooked into the app's singletons, and puts the server's data back. */
    @After
    public void closeLaunched() {
        for (ActivityController<?> controller : launched) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that fails while closing does not concern the next test
            }
        }
        launched.clear();
        synchronized (store()) {
            for (String name : store().tableNames()) {
                store().table(name).clear();
                if (saved.containsKey(name)) store().table(name).addAll(saved.get(name));
            }
        }
    }

    protected static Store store() {
        return server.store();
    }

    /** Lets the main looper run until the condition holds, while requests and the chat poll run on their threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Starts the activity as Android would and keeps its controller (closed after the test). */
    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        launched.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    /** The activity the app asked Android to start next, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app asks Android to start an activity of the type, skipping any others. */
    protected static Intent waitStarted(Class<?> type) {
        final Intent[] hit = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Fills LoginActivity's form and taps login. */
    protected static LoginActivity submitLogin(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        type(root, R.id.id_name_login, phone);
        type(root, R.id.id_password_login, password);
        click(root, R.id.id_button_login);
        return login;
    }

    /** Logs in with password 123456; returns the home it asks for (not started). */
    protected static Intent loginOnly(String phone) {
        submitLogin(phone, "123456");
        Intent[] home = new Intent[1];
        waitUntil("the login", () -> (home[0] = nextStarted()) != null);
        return home[0];
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The first TextView under root (shown or not) whose text is this, or null. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the nearest view with a click listener around the one that shows this text. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Text of the latest toast (the app's toasts carry a custom view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : textIn(toast.getView());
    }

    protected static void waitToast(String text) {
        waitUntil("toast \"" + text + "\"", () -> text.equals(lastToast()));
    }

    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String s = textIn(((ViewGroup) view).getChildAt(i));
                if (s != null && !s.isEmpty()) return s;
            }
        }
        return null;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

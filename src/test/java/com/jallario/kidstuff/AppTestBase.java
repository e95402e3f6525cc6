package com.jallario.kidstuff;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallario.server.Server;
import com.jallario.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.radio.FragmentFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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

    /** Destroys what a test opened, so that no screen stays hooked into the app's singletons for the next test. */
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
    }

    protected static Store store() {
        return server.store();
    }

    /** Lets the main looper run until the condition holds, while requests and the chat poll run on their threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        launched.add(controller);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity the app asked Android to start next, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

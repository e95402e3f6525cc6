package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.login.LoginActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the user area's tests: a real parent login, finding rows and dialogs. */
public abstract class UserTestBase extends AppTestBase {
    private final java.util.Map<String, java.util.List<com.google.gson.JsonObject>> saved = new java.util.HashMap<>();

    /** Keeps what the server holds, so that each test leaves the seeded data as it found it. */
    @org.junit.Before
    public void saveStore() {
        for (String name : store().tableNames()) {
            java.util.List<com.google.gson.JsonObject> copy = new java.util.ArrayList<>();
            for (com.google.gson.JsonObject row : store().table(name)) copy.add(row.deepCopy());
            saved.put(name, copy);
        }
    }

    @org.junit.After
    public void restoreStore() {
        com.hyphenate.chat.EMClient.getInstance().logout(false, null);
        synchronized (store()) {
            for (String name : store().tableNames()) {
                store().table(name).clear();
                if (saved.containsKey(name)) store().table(name).addAll(saved.get(name));
            }
        }
    }

    /** Logs in through LoginActivity and the server, then starts the MainActivity it asked for. */
    protected static MainActivity loginParent(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.id_name_login, phone);
        type(root, R.id.id_password_login, "123456");
        click(root, R.id.id_button_login);
        final Intent[] started = new Intent[1];
        waitUntil("MainActivity to start", () -> (started[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        home = org.robolectric.Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        idle();
        return home.get();
    }

    /** The home the last loginParent() opened (to hand it a new intent). */
    protected static org.robolectric.android.controller.ActivityController<MainActivity> home;

    /** From the child tab's card button to the red-card page (RedCardActivity), once the child's details are in. */
    protected static Activity openRedCard(MainActivity main) {
        click(root(main), R.id.tab2);
        waitUntil("the child's card", () -> shown(root(main), R.id.iv_card) != null);
        shown(root(main), R.id.iv_card).performClick();
        idle();
        Activity card = launch(com.jallario.kidstuff.index.red_card.RedCardActivity.class,
                started(com.jallario.kidstuff.index.red_card.RedCardActivity.class));
        RecyclerView info = (RecyclerView) root(card).findViewById(R.id.info_list);
        waitUntil("the card's rows", () -> row(info, "家庭成员") != null);
        return card;
    }

    /** A shown view with this id under root, or null. */
    protected static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Logs the seeded teacher in through LoginActivity and starts the teacher home it asks for. */
    protected static com.jallario.kidstuff.teacherindex.TeacherMainActivity loginTeacher() {
        LoginActivity login = launch(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.id_name_login, "13800000002");
        type(root, R.id.id_password_login, "123456");
        click(root, R.id.id_button_login);
        return launch(com.jallario.kidstuff.teacherindex.TeacherMainActivity.class,
                started(com.jallario.kidstuff.teacherindex.TeacherMainActivity.class));
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The started activity of the given class (skipping others), or fails. */
    protected static Intent started(Class<?> type) {
        final Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first view under root that shows exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Lays out a list so that its rows exist. */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        idle();
    }

    /** The row view of an item that shows this text (the list is laid out first). */
    protected static View row(ViewGroup list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the view that shows this text. */
    protected static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Taps the list row that shows this text. */
    protected static void tapRow(ViewGroup list, String text) {
        layout(list);
        tap(list, text);
    }

    /** A small picture file, as a gallery would hand it over. */
    protected static String picture(String name) throws java.io.IOException {
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.RED);
        java.io.File f = new java.io.File(app().getFilesDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Answers the activity's latest startActivityForResult with RESULT_OK and this data. */
    protected static Intent answer(Activity a, Intent data) {
        org.robolectric.shadows.ShadowActivity sa = shadowOf(a);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("nothing was started for a result");
        }
        sa.receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
        return asked.intent;
    }

    /** Hands the result the finished activity set back to the caller that started it for a result. */
    protected static void deliver(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity sa = shadowOf(caller);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
        sa.receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The activity the caller started for a result, launched with the caller's intent (which stays pending). */
    protected static <T extends Activity> T launchForResult(Activity caller, Class<T> type) {
        Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return launch(type, asked);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the latest toast (a plain one, or the app's custom view with a TextView). */
    protected static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return texts(t.getView());
    }

    /** Every text under a view, joined by "|". */
    protected static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    b.append(b.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return b.toString();
    }

    /** Clicks the view with this id in the latest showing dialog that has one. */
    protected static void clickInDialog(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog has the view " + id);
    }

    /** Clicks the view showing this text in the latest showing dialog that has one. */
    protected static void clickInDialog(String text) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? withText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }
}

package com.jallario.kidstuff.mystuff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.index.red_card.RedCardActivity;
import com.jallario.kidstuff.mystuff.event.EventWebActivity;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the user area's tests share: real logins, the way to the red card, rows, dialogs, toasts, results. */
public abstract class UserTestBase extends AppTestBase {
    /** The home the last loginParent() opened (to hand it a new intent). */
    protected static ActivityController<MainActivity> home;

    @After
    public void logOutChat() {
        EMClient.getInstance().logout(false, null);
    }

    /** Fills LoginActivity's form and taps login; returns the home the app asked for. */
    private static Intent login(String phone, Class<?> home) {
        submitLogin(phone, "123456");
        return waitStarted(home);
    }

    protected static MainActivity loginParent(String phone) {
        home = Robolectric.buildActivity(MainActivity.class, login(phone, MainActivity.class)).setup();
        idle();
        return home.get();
    }

    protected static TeacherMainActivity loginTeacher() {
        return launch(TeacherMainActivity.class, login("13800000002", TeacherMainActivity.class));
    }

    /** From the child tab's card button to the red-card page, once the child's details are in. */
    protected static Activity openRedCard(MainActivity main) {
        click(root(main), R.id.tab2);
        waitUntil("the child's card", () -> shown(root(main), R.id.iv_card) != null);
        shown(root(main), R.id.iv_card).performClick();
        idle();
        Activity card = launch(RedCardActivity.class, waitStarted(RedCardActivity.class));
        RecyclerView info = (RecyclerView) root(card).findViewById(R.id.info_list);
        waitUntil("the card's rows", () -> row(info, "家庭成员") != null);
        return card;
    }

    /** The first view under root (only through shown views when {@code shownOnly}) that matches. */
    private static View find(View root, boolean shownOnly, Predicate<View> what) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) return null;
        if (what.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), shownOnly, what);
            if (v != null) return v;
        }
        return null;
    }

    protected static View shown(View root, int id) {
        return find(root, true, v -> v.getId() == id);
    }

    /** Lays a list out tall so that its rows exist (until the window's next layout pass). */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row of the list that shows this text, or null. */
    protected static View row(ViewGroup list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    protected static void tapRow(ViewGroup list, String text) {
        layout(list);
        clickText(list, text);
    }

    /** A small picture file, as a gallery hands it over. */
    protected static String picture(String name) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File f = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The gallery answers the caller with these pictures. */
    protected static void pickPictures(Activity caller, String... names) throws IOException {
        ArrayList<String> picked = new ArrayList<>();
        for (String name : names) picked.add(picture(name));
        answer(caller, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** From the discover tab to the activity's H5 page. */
    protected static EventWebActivity openEvent(MainActivity main, String name) {
        click(root(main), R.id.tab3);
        RecyclerView list = (RecyclerView) root(main).findViewById(R.id.recyclerview);
        waitUntil("the activities", () -> row(list, name) != null);
        tapRow(list, name);
        return launch(EventWebActivity.class, waitStarted(EventWebActivity.class));
    }

    /** The system web view of a screen (inside the X5 stand-in's frame, or itself). */
    protected static WebView web(Activity a, int id) {
        View v = root(a).findViewById(id);
        return (WebView) (v instanceof WebView ? v : ((ViewGroup) v).getChildAt(0));
    }

    /** Answers the caller's pending startActivityForResult with this result. */
    protected static void answer(Activity caller, int code, Intent data) {
        ShadowActivity sa = shadowOf(caller);
        ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
        if (asked == null) throw new AssertionError("nothing was started for a result");
        sa.receiveResult(asked.intent, code, data);
        idle();
    }

    protected static void answer(Activity caller, Intent data) {
        answer(caller, Activity.RESULT_OK, data);
    }

    /** Hands the result the finished activity set back to the caller that started it. */
    protected static void deliver(Activity caller, Activity finished) {
        answer(caller, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The activity the caller started for a result, launched with the caller's intent (which stays pending). */
    protected static <T extends Activity> T launchForResult(Activity caller, Class<T> type) {
        return launch(type, shadowOf(caller).peekNextStartedActivityForResult().intent);
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the latest toast (a plain one, or the app's custom one). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView text = (TextView) find(t.getView(), false, v -> v instanceof TextView);
        return text == null ? "" : text.getText().toString();
    }

    /** Clicks the view that matches in the latest showing dialog that has one. */
    private static void clickInDialog(Predicate<View> what) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), false, what) : null;
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog has it");
    }

    protected static void clickInDialog(int id) {
        clickInDialog(v -> v.getId() == id);
    }

    protected static void clickInDialog(String text) {
        clickInDialog(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}

package com.jallario.kidstuff.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.teachermessage.TeacherAddNoticeActivity;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** What the teacher tests share: the teacher's login, finding rows and texts, dialogs, popups and toasts. */
abstract class TeacherTestBase extends AppTestBase {

    /** The user has allowed storage and the microphone; every stream "plays" for 45 s under Robolectric's media player. */
    @Before
    public void deviceStandIn() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
    }

    /** Logs the seeded teacher in through LoginActivity and opens the home it starts. */
    static TeacherMainActivity loginTeacher() {
        submitLogin("13800000002", "123456");
        home = start(TeacherMainActivity.class, waitStarted(TeacherMainActivity.class));
        return home.get();
    }

    /** The teacher home the last loginTeacher() opened (to pause and resume it). */
    static ActivityController<TeacherMainActivity> home;

    /** The user comes back to the screen (another one was on top). */
    static void comeBack(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /** A small picture on the device, as the image picker would hand it over. */
    static String picture(String name) {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f.getAbsolutePath();
    }

    /** The user picks the pictures in the image picker the activity opened. */
    static void pickPictures(Activity activity, String... paths) {
        Intent picker = waitStarted(MultiImageSelectorActivity.class);
        Intent result = new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
    }

    static <T extends Activity> T open(Class<T> type) {
        return launch(type, waitStarted(type));
    }

    /** The page of the add-notice screen that is of the type. */
    static <T extends Fragment> T page(TeacherAddNoticeActivity add, Class<T> type) {
        waitUntil("the " + type.getSimpleName() + " page", () -> add.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : add.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static Fragment shown(TeacherMainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    /** The first shown view under root (depth first) that the test accepts. */
    static View find(View root, Predicate<View> test) {
        if (root.getVisibility() == View.VISIBLE && test.test(root)) return root;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), test);
                if (v != null) return v;
            }
        }
        return null;
    }

    static TextView withText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static void waitText(View root, String text) {
        waitUntil("\"" + text + "\" on screen", () -> withText(root, text) != null);
    }

    /** The list row (direct child of a RecyclerView) that shows the text. */
    static View row(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the view showing the text (or its nearest clickable parent). */
    static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The window of the dialog that is showing. */
    static View dialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The content of the popup window that is showing. */
    static View popup() {
        waitUntil("a popup", () -> shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }
}

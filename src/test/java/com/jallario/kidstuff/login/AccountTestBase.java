package com.jallario.kidstuff.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** What the account tests share: the login form, started activities, toasts and dialogs. */
abstract class AccountTestBase extends AppTestBase {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens a test opened, as Android does once they finish, so none outlives its test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.close();
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(app(), type)).get();
    }

    /** Fills the login form and taps the login button. */
    static LoginActivity submitLogin(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.id_name_login, phone);
        type(root, R.id.id_password_login, password);
        click(root, R.id.id_button_login);
        return login;
    }

    /** Waits until the app asks Android to start an activity of the type, skipping any others. */
    static Intent waitStarted(Class<? extends Activity> type) {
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

    /** Starts the activity as Android would and keeps its controller (for onNewIntent and results). */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Text of the latest toast (the app's toasts carry a custom view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : textIn(toast.getView());
    }

    static void waitToast(String text) {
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

    /** Taps the view showing the text (or its nearest clickable parent). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        Objects.requireNonNull(v, "no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps OK in the app's confirm dialog that is showing. */
    static void confirmDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long logCount(String part) {
        return store().log().stream().filter(l -> l.contains(part)).count();
    }
}

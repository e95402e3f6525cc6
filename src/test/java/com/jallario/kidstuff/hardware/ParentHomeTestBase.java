package com.jallario.kidstuff.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The device, campus and chat jobs start at the seeded parent's child card: log in, the home, the
 * child tab. The card RC100001's row on the server is put back after each test, and the chat
 * stand-in is logged out. A tall screen keeps every row of the lists laid out.
 */
@Config(qualifiers = "h1600dp")
public abstract class ParentHomeTestBase extends AppTestBase {
    protected static final String CARD = "RC100001";
    private JsonObject cardBefore;

    @Before
    public void keepCard() {
        cardBefore = store().device(CARD).deepCopy();
    }

    @After
    public void restoreCardAndLogOutChat() {
        EMClient.getInstance().logout(false, null);
        JsonObject card = store().device(CARD);
        synchronized (store()) {
            for (String key : card.keySet().toArray(new String[0])) card.remove(key);
            for (Map.Entry<String, JsonElement> e : cardBefore.entrySet()) card.add(e.getKey(), e.getValue());
        }
    }

    /** Logs in through LoginActivity as the seeded parent and opens the child tab of the home. */
    protected static MainActivity childTab() {
        MainActivity main = launch(MainActivity.class, loginOnly("13800000001"));
        View home = main.getWindow().getDecorView();
        click(home, R.id.tab2);
        waitUntil("the child card", () -> home.findViewById(R.id.iv_card) != null && home.findViewById(R.id.iv_card).isShown());
        waitUntil("the chat login", () -> EMClient.getInstance().isLoggedInBefore());
        return main;
    }

    /** The next Activity the app started must be of this type; it is launched with the app's intent. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        while (intent != null && intent.getComponent() == null) {
            intent = nextStarted(); // e.g. the permission request
        }
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** The visible TextView showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        return find(root, text, false);
    }

    /** The visible TextView whose text contains this part, or null. */
    protected static TextView findTextWith(View root, String part) {
        return find(root, part, true);
    }

    private static TextView find(View root, String text, boolean part) {
        if (root instanceof TextView && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            if (part ? shown.contains(text) : shown.equals(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView hit = find(group.getChildAt(i), text, part);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text (a list row). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (the app's custom toasts carry it in their view). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView text = firstText(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}

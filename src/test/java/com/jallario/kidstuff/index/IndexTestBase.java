package com.jallario.kidstuff.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * What the index area's tests share: seeded parents of their own (so the shared seed stays as it is),
 * the real login, the home's lifecycle when other screens come in front, and finding what screens show.
 */
public abstract class IndexTestBase extends AppTestBase {

    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new parent account (password 123456) on the server, with one child: bound to the card, or without one when null. */
    protected static String newParent(String child, String card) {
        String id = store().newId();
        String phone = "1366" + String.format("%07d", Integer.parseInt(id));
        store().insert("users", obj("id", id, "phone", phone, "password", "123456", "name", "家长" + id, "imgUrl", "", "sex", ""));
        com.google.gson.JsonArray roles = new com.google.gson.JsonArray();
        roles.add("1");
        store().userByPhone(phone).add("roles", roles);
        if (child != null) addChild(phone, child, card);
        return phone;
    }

    /** One more child of this parent (its admin, relation 爸爸), in class S001G1C1. */
    protected static void addChild(String phone, String child, String card) {
        String id = store().newId();
        store().insert("students", obj("id", id, "memberCode", "M" + id, "serialNumber", card == null ? "M" + id : card,
                "name", child, "sex", "男", "iconId", "img-kid-" + id, "birthday", "2016-05-01", "orgCode", "S001G1C1", "money", "0"));
        MINE.add(id);
        store().insert("families", obj("studentId", id, "userId", store().userByPhone(phone).get("id").getAsString(),
                "relation", "爸爸", "role", "1"));
    }

    static final java.util.Set<String> MINE = new java.util.HashSet<>();

    /** The first child of this parent on the server. */
    protected static JsonObject childOf(String phone) {
        String userId = store().userByPhone(phone).get("id").getAsString();
        JsonObject f = store().first("families", x -> userId.equals(x.get("userId").getAsString()));
        return store().student(f.get("studentId").getAsString());
    }

    /** Frees the seed cards that this class's children took, for the tests that come after. */
    @After
    public void freeCards() {
        for (JsonObject st : store().table("students")) {
            String serial = st.get("serialNumber").getAsString();
            if ((serial.equals("RC100002") || serial.equals("RC100003")) && MINE.contains(st.get("id").getAsString())) {
                st.addProperty("serialNumber", st.get("memberCode").getAsString());
            }
        }
    }

    protected static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Logs in through LoginActivity and starts the MainActivity it asks for. */
    protected static ActivityController<MainActivity> login(String phone) {
        Intent home = loginOnly(phone);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return open(MainActivity.class, home);
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts a screen as Android would (kept to be closed after the test). */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPENED.add(screen);
        screen.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Closes what the test opened, so that no screen stays hooked into the app's singletons. */
    @After
    public void closeOpened() {
        for (ActivityController<?> screen : OPENED) {
            if (screen.get().isDestroyed()) continue;
            try {
                screen.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // stopped by the test already
            }
            screen.destroy();
        }
        OPENED.clear();
    }

    /** Another screen comes in front of the home (started by it), and later goes away. */
    protected static <T extends Activity> ActivityController<T> over(ActivityController<MainActivity> main, Class<T> type, Intent intent) {
        main.pause().stop();
        return open(type, intent);
    }

    protected static void backTo(ActivityController<MainActivity> main, ActivityController<?> screen) {
        screen.pause().stop().destroy();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the child tab; returns its root once the card shows this view. */
    protected static View childTab(MainActivity main, int cardViewId) {
        View root = main.getWindow().getDecorView();
        click(root, R.id.tab2);
        waitUntil("the child card", () -> root.findViewById(cardViewId) != null && root.findViewById(cardViewId).isShown());
        return root;
    }

    protected static Intent started(String what, Class<?> type) {
        Intent intent = nextStarted();
        assertNotNull(what, intent);
        assertEquals(what, type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static File picture() throws Exception {
        return png(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB));
    }

    /** Answers the picker that the activity started for a result with one picture. */
    protected static void pickPicture(Activity activity, File picture) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        return png(img);
    }

    private static File png(BufferedImage img) throws Exception {
        File f = File.createTempFile("picture", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The card's admin agrees to the join request (as the message row's button does, MessageActivity). */
    protected static void agreeJoin(String admin, String applicant) throws Exception {
        String adminId = store().userByPhone(admin).get("id").getAsString();
        String applicantId = store().userByPhone(applicant).get("id").getAsString();
        JsonObject m = store().first("messages", x -> x.has("applicantId") && applicantId.equals(x.get("applicantId").getAsString()));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "wisdomschool/phone/message/action/"
                + m.get("id").getAsString() + "/agree?token=" + store().login(adminId, "1").token).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** The shown dialog whose window holds this view. */
    protected static View shownDialogWith(int id) {
        View dialog = dialogWith(id);
        if (dialog == null) throw new AssertionError("no dialog shows view " + id);
        return dialog;
    }

    /** The shown dialog whose window holds this view, or null. */
    protected static View dialogWith(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d.getWindow().getDecorView();
        return null;
    }

    /** The text of the app's last toast (its own toasts are a view with the text last), or "". */
    protected static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return "";
        ViewGroup g = (ViewGroup) toast.getView();
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }
}

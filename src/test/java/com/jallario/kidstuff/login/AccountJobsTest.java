/*
 * Drives the account flows end to end against the test server. Every test first logs in through
 * submitLogin, then waits for the Intent the app started and builds that activity itself. Most
 * tests then trigger a logout: by the user's button, by an expired session, or by a second chat
 * login. The last test walks the avatar-and-nickname screen instead. A logout counts only when
 * three signs hold together: LoginActivity has started, CacheData is no longer logged in, and the
 * chat client's session has ended. CacheData and the EMClient instance keep their state between
 * steps, so each step polls with waitUntil for the one before it to finish.
 */
package com.jallario.kidstuff.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.server.Json;
import com.jallario.server.Store;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/** A5 log out (by hand, on an expired token, on a login elsewhere) and A6 avatar and nickname. */
public class AccountJobsTest extends AccountTestBase {

    /** Logs in, opens the home as Android would, and waits for its chat login (so that logging out ends it). */
    private static <T extends Activity> ActivityController<T> loginAndOpen(String phone, Class<T> home, String chatUser) {
        submitLogin(phone, "123456");
        // Robolectric only records started activities, so waitStarted returns the Intent the login
        // screen issued and start creates the home from it.
        ActivityController<T> controller = start(home, waitStarted(home));
        // The chat login completes asynchronously. Waiting until the current chat user equals
        // chatUser makes sure the later logout has a session to end.
        waitUntil("the chat login", () -> chatUser.equals(EMClient.getInstance().getCurrentUser()));
        return controller;
    }

    /** Android hands a singleTask activity's new start to the running one. */
    private static void deliver(ActivityController<?> running, Class<? extends Activity> type) {
        // The new start is fed to the running controller's newIntent instead of creating a second
        // instance, as a singleTask activity would receive it.
        running.newIntent(waitStarted(type));
    }

    /**
     * The chat check is polled rather than asserted once, because the session may end after the
     * login screen has already started.
     */
    private static void assertLoggedOut() {
        waitStarted(LoginActivity.class);
        assertFalse(CacheData.isLogin());
        waitUntil("the chat session to end", () -> !EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void parentLogsOutFromTheMyPage() {
        // A parent's chat user is the bare phone number, while in the teacher test it carries a
        // teacher_ prefix.
        ActivityController<MainActivity> main = loginAndOpen("13800000001", MainActivity.class, "13800000001");
        View root = main.get().getWindow().getDecorView();
        click(root, R.id.tab4);
        click(root, R.id.logout_bt);
        confirmDialog();
        assertLoggedOut();
        // Unlike the teacher case, the parent home finishes on logout, so nothing is delivered
        // back to it.
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void teacherLogsOutFromTheProfile() {
        ActivityController<TeacherMainActivity> main = loginAndOpen("13800000002", TeacherMainActivity.class, "teacher_13800000002");
        View root = main.get().getWindow().getDecorView();
        click(root, R.id.teacher_tab3);
        click(root, R.id.btn_logout);
        confirmDialog();
        // The teacher logout starts TeacherMainActivity again instead of finishing it. That Intent
        // must reach the running home before the login screen appears.
        deliver(main, TeacherMainActivity.class);
        assertLoggedOut();
    }

    @Test
    public void anExpiredTokenLogsOut() {
        submitLogin("13800000001", "123456");
        Intent home = waitStarted(MainActivity.class);
        // The sessions are expired after login but before the home is created. Whatever the home
        // then asks of the server carries a token the server no longer accepts.
        store().expireSessions();
        ActivityController<MainActivity> main = start(MainActivity.class, home);
        // The chat login still completes here, and its session has to exist so that
        // assertLoggedOut can see it end.
        waitUntil("the chat login", () -> "13800000001".equals(EMClient.getInstance().getCurrentUser()));
        // The expiry reaction starts MainActivity again, and delivering that Intent is what leads
        // on to the login screen.
        deliver(main, MainActivity.class);
        assertLoggedOut();
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOut() throws Exception {
        ActivityController<MainActivity> main = loginAndOpen("13800000001", MainActivity.class, "13800000001");
        // A raw HTTP login as the same chat user plays the second device. The 200 check makes sure
        // the server took it before the app is examined.
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "easemob/login").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = other.getOutputStream()) {
            out.write("{\"username\":\"13800000001\",\"password\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());
        deliver(main, MainActivity.class);
        // CacheData is already logged out when the new Intent arrives. The login screen only
        // starts after the notice dialog is confirmed, so this order of checks matters.
        assertFalse(CacheData.isLogin());
        confirmDialog();
        assertLoggedOut();
    }

    @Test
    public void newParentSetsAvatarAndNickname() throws Exception {
        String phone = "13911110006";
        // A fresh parent with an empty name and imgUrl is written straight into the store, with
        // roles holding only "1".
        JsonArray parent = new JsonArray();
        parent.add("1");
        JsonObject user = Json.o("phone", phone, "password", "123456", "name", "", "imgUrl", "", "sex", "");
        user.add("roles", parent);
        store().insert("users", user);
        submitLogin(phone, "123456");
        waitStarted(MainActivity.class);

        // A real 64x64 red PNG is written so that the faked picker result points at a file the
        // crop screen can decode and show.
        File photo = new File(app().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AvatarNameSettingActivity avatar = open(AvatarNameSettingActivity.class);
        View root = avatar.getWindow().getDecorView();
        click(root, R.id.addPhotoView);
        // The add-photo tap opens a popup window, and its 相册 entry starts
        // MultiImageSelectorActivity. That picker's result is then faked with the single file path
        // in EXTRA_RESULT.
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "相册");
        Intent pick = waitStarted(MultiImageSelectorActivity.class);
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));

        Intent cropStart = waitStarted(CropPhotoActivity.class);
        // The storage permission is granted before the crop activity is created, so it is in place
        // from the start.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropPhotoActivity crop = start(CropPhotoActivity.class, cropStart).get();
        waitUntil("the photo to show", () -> ((ImageView) crop.findViewById(R.id.photoView)).getDrawable() != null);
        click(crop.getWindow().getDecorView(), R.id.confirmCrop);
        waitUntil("the crop to be saved", crop::isFinishing);
        // The crop's own result code and Intent are handed back to the avatar screen by hand,
        // completing the result round trip that Robolectric does not perform.
        shadowOf(avatar).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        type(root, R.id.inputDisplayName, "小明爸爸");
        click(root, R.id.completeBtn);
        waitUntil("the profile to be saved", avatar::isFinishing);
        // The save is judged in the store: the name is stored, and imgUrl names an uploaded file
        // whose form field was headerFile.
        JsonObject saved = store().userByPhone(phone);
        assertEquals("小明爸爸", Json.s(saved, "name"));
        Store.StoredFile file = store().file(Json.s(saved, "imgUrl"));
        assertNotNull(file);
        assertEquals("headerFile", file.field);
    }
}

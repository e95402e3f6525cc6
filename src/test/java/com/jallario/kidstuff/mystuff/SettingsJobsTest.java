/*
 * Opens the parent and teacher settings screens directly and follows their entries. opensPage
 * checks a web screen: its title, the URL joined from the server's base URL and the static html
 * path, and the "mobile" JavaScript interface. The parent test ends with logout, which starts the
 * home with opration=logout; handing that intent to the home controller kept by loginParent leads
 * to the login screen with no token left. The teacher test checks that feedback without content is
 * refused, and that sent feedback lands in the suggestions table.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.kidstuff.util.CacheData;

import org.junit.Test;

/** M9 (the settings screens are started by Android; nothing in the app opens them): FAQ, about us, feedback, cache, logout. */
public class SettingsJobsTest extends UserTestBase {

    /**
     * Waits for the start intent of the given type and launches it, so it has to follow the tap
     * that starts that screen.
     */
    private static void opensPage(Class<? extends android.app.Activity> type, String page, String title) {
        android.app.Activity a = launch(type, waitStarted(type));
        assertEquals(title, text(root(a), R.id.tv_title));
        WebView web = (WebView) root(a).findViewById(R.id.my_webview);
        assertEquals(server.baseUrl() + "wisdomschool/static/html/" + page, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("mobile"));
    }

    @Test
    public void parentSettingsOpenTheFaqAndAboutPagesAndLogOut() {
        loginParent("13800000001");
        SettingActivity settings = launch(SettingActivity.class);
        // Only the byte-unit suffix is checked, since the cache size itself depends on what is
        // cached.
        assertTrue(text(root(settings), R.id.cache_size).endsWith("B"));
        clickText(root(settings), "常见问题");
        opensPage(QuestingActivity.class, "question.html", "常见问题");
        clickText(root(settings), "关于我们");
        opensPage(AboutUsActivity.class, "about-us.html", "关于我们");

        click(root(settings), R.id.logout_setting);
        clickInDialog("确定");
        Intent back = waitStarted(com.jallario.kidstuff.index.MainActivity.class);
        assertEquals("logout", back.getStringExtra("opration"));
        // The logout intent is handed to the home that is already running, which is what then
        // starts the login screen.
        home.newIntent(back);
        waitStarted(LoginActivity.class);
        // After logout the token may be null or empty; either one passes.
        assertTrue(CacheData.getData("token") == null || CacheData.getData("token").isEmpty());
    }

    @Test
    public void teacherSettingsSendFeedbackOnlyWithContent() {
        loginTeacher();
        com.jallario.kidstuff.teachermystuff.SettingActivity settings = launch(com.jallario.kidstuff.teachermystuff.SettingActivity.class);
        click(root(settings), R.id.setting_advise);
        AdviseActivity advise = launch(AdviseActivity.class, waitStarted(AdviseActivity.class));
        click(root(advise), R.id.send_advise);
        assertEquals("请填写您的建议", toast());
        type(root(advise), R.id.content_advise, "希望增加英语节目");
        type(root(advise), R.id.phone_advise, "13800000002");
        click(root(advise), R.id.send_advise);
        waitUntil("the feedback sent", advise::isFinishing);
        JsonObject row = store().table("suggestions").get(0);
        assertEquals("希望增加英语节目", row.get("content").getAsString());
        // The expected userId "2" is the logged-in teacher's id.
        assertEquals("2", row.get("userId").getAsString());
        assertEquals("您的建议我们已经收到，感谢您的支持", toast());
    }
}

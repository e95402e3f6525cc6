/*
 * Logs in as the seeded parent, opens an activity from the discover tab, and checks the web page
 * it loads. It covers the query string the page receives, links to other hosts leaving the app,
 * and the "mobile" JavaScript bridge setting the title bar and uploading two pictures. The bridge
 * object is the EventWebActivity itself, so the test calls its methods directly, as the page's
 * script would.
 */
package com.jallario.kidstuff.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.UserTestBase;
import com.jallario.kidstuff.mystuff.event.EventWebActivity;
import com.jallario.kidstuff.util.CacheData;

import org.junit.Test;

/** M6: the discover tab lists the activities; one opens as an H5 page whose bridge uploads pictures. */
public class DiscoverJobsTest extends UserTestBase {

    @Test
    public void parentOpensAnActivityAndThePageUploadsPictures() throws Exception {
        MainActivity main = loginParent("13800000001");
        EventWebActivity event = openEvent(main, "六一故事大王比赛");
        RecyclerView list = (RecyclerView) root(main).findViewById(R.id.recyclerview);
        // Each status label is looked up inside its own row, so the two labels cannot be mixed up.
        assertNotNull(findText(row(list, "六一故事大王比赛"), "进行中"));
        assertNotNull(findText(row(list, "我爱读书摄影展"), "结束"));
        WebView web = web(event, R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The token in the URL must equal the cached login token, which ties the page to the
        // current session; startsWith allows further parameters after userId.
        assertTrue(url, url.startsWith(server.baseUrl() + "wisdomschool/static/myapp.html?target=3&activityId=601&token="
                + CacheData.getData("token") + "&cid=RC100001&userId=1"));

        // a link to another site opens in another app, away from the bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/a"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/a", outside.getDataString());

        // what the page does through its "mobile" bridge
        EventWebActivity bridge = (EventWebActivity) shadowOf(web).getJavascriptInterface("mobile");
        // The JSON names the title, the right button label and the script callbacks; idle() runs
        // pending main-thread work before the title and button are read.
        bridge.setNavBar("{\"navTitle\":\"活动\",\"rightButtonTitle\":\"share\",\"rightCallback\":\"share()\",\"backCallback\":\"back()\"}");
        idle();
        assertEquals("活动", text(root(event), R.id.web_title));
        assertEquals(View.VISIBLE, root(event).findViewById(R.id.bt_right).getVisibility());

        bridge.upLoadGraphic();
        pickPictures(event, "a.png", "b.png");
        // Completion is detected when the bridge loads the setFileId() script, which hands the ids
        // to the page.
        waitUntil("the pictures uploaded", () -> "JavaScript:setFileId()".equals(shadowOf(web).getLastLoadedUrl()));
        String[] ids = bridge.getImgID().split(",");
        assertEquals(2, ids.length);
        // Each id the bridge reports must exist as a file in the store, so both pictures reached
        // the server.
        for (String id : ids) assertNotNull(store().file(id));
        assertEquals(bridge.getImgID(), String.join(",", ids));
    }
}

/*
 * Drives the older home, profile, growth, hardware and WiFi screens against the test server's
 * shared store and checks both what they show and what they change there. Each test logs in or
 * creates its own parent, starts the screen directly, then polls with waitUntil until the
 * asynchronous answers reach the views. The hardware and WiFi tests read the live device objects
 * from the store, so server-side changes are seen as soon as they happen. The WiFi test changes
 * card RC100002 in the shared store, and the @After method below puts it back.
 */
package com.jallario.kidstuff.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.hardware.CapacityActivity;
import com.jallario.kidstuff.hardware.HardwareActivity;
import com.jallario.kidstuff.hardware.WifiListActivity;
import com.jallario.kidstuff.hardware.WifiSettingActivity;
import com.jallario.kidstuff.hardware.WifiStateActivity;
import com.jallario.kidstuff.hardware.bean.WifiStateBean;
import com.jallario.kidstuff.index.baby_info.BabyInfoActivity;
import com.jallario.kidstuff.index.baby_info.GrowthRecordActivity;
import com.jallario.kidstuff.index.baby_info.medal.MedalActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.JavaScriptinterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/** H14: the older home and profile screens, started directly. */
public class IndexOlderScreensTest extends IndexTestBase {

    /** The map home (in the home activity's page area): the children as markers; a marker's window opens the child's card; refresh asks again. */
    @Test
    public void mapHomeShowsTheChildAndRefreshes() {
        MainActivity host = login("13800000001").get();
        // Every fragment MainActivity already holds is hidden in the same transaction, so only the
        // map fragment added to R.id.center is shown; commitNow attaches it before the waits below
        // begin.
        android.support.v4.app.FragmentTransaction show = host.getSupportFragmentManager().beginTransaction();
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) show.hide(f);
        show.add(R.id.center, new IndexFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        waitUntil("the child's marker", () -> root.findViewById(R.id.icon_infowindow) != null);
        View window = root.findViewById(R.id.icon_infowindow);
        while (!window.hasOnClickListeners()) window = (View) window.getParent();
        window.performClick();
        // The address arrives after the card's other details, so once it ends with the fixed
        // suffix the name, online and battery lines below have been filled in.
        waitUntil("the address", () -> text(root, R.id.kidaddress_text_index).endsWith("附近"));
        assertEquals("小明", text(root, R.id.kidname_text_index));
        assertEquals("在线", text(root, R.id.on_line));
        assertEquals("80%", text(root, R.id.power_text_index));
        // Only requests logged after this count; without the mark, an earlier student/list call
        // could satisfy the wait.
        int asked = store().log().size();
        click(root, R.id.kid_refresh_location);
        waitUntil("the refresh", () -> store().log().subList(asked, store().log().size()).stream()
                .anyMatch(l -> l.contains("student/list") && l.contains("refresh")));
        // The address line is rewritten from the refreshed coordinates, replacing the text checked
        // before the tap.
        waitUntil("the place", () -> "北纬30.27400° 东经120.15500°附近".equals(text(root, R.id.kidaddress_text_index)));
    }

    /** The old profile page lists the child's facts (birthday as a date) and changes the sex; the medal row does nothing until the details came, then opens the child's medals. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void oldProfileShowsTheChildAndChangesTheSex() {
        // Creates a parent whose only child has no card; the child's birthday is seeded as
        // 2016-05-01, the date waited for below.
        String phone = newParent("小强", null);
        loginOnly(phone);
        BabyInfoActivity info;
        // While this block holds the store's monitor, the launch and the first medal tap both
        // happen before any details are answered.
        synchronized (store()) { // the server answers only after the first tap, as on a slow line
            info = launch(BabyInfoActivity.class);
            click(info.getWindow().getDecorView(), R.id.ll_medal_layout);
        }
        // No screen may start from that early tap.
        assertNull(nextStarted());
        View root = info.getWindow().getDecorView();
        waitUntil("the profile", () -> findText(root, "2016-05-01") != null);
        click(root, R.id.ll_medal_layout);
        assertEquals("小强", waitStarted(MedalActivity.class).getStringExtra("name"));
        assertEquals("小强", text(root, R.id.name));
        assertNotNull(findText(root, "爸爸"));
        clickText(root, "宝贝性别");
        // Picks the dialog's second item; the server record and the page should both then show the
        // other sex.
        click(shownDialogWith(R.id.item_2), R.id.item_2);
        waitUntil("the sex saved", () -> "女".equals(childOf(phone).get("sex").getAsString()));
        waitUntil("the sex shown", () -> findText(root, "女") != null);
    }

    /** The old growth page loads the growth H5 page; its share loads the page to snapshot in the hidden web view. */
    @Test
    public void oldGrowthPageLoadsAndSnapshots() {
        loginOnly("13800000001");
        GrowthRecordActivity growth = launch(GrowthRecordActivity.class);
        WebView page = growth.findViewById(R.id.wv_webview);
        assertEquals(server.baseUrl() + "wisdomschool/static/myapp.html?target=1", shadowOf(page).getLastLoadedUrl());
        ((JavaScriptinterface) shadowOf(page).getJavascriptInterface("mobile")).share("{}");
        // The share work is posted to the main looper, so it has to run before the hidden view's
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://baidu.com", shadowOf((WebView) growth.findViewById(R.id.back_webview)).getLastLoadedUrl());
    }

    /** The card's page: battery, storage and WiFi from water_get_device; storage and WiFi open their screens. */
    @Test
    public void hardwarePageShowsTheCard() {
        loginOnly("13800000001");
        HardwareActivity hardware = launch(HardwareActivity.class);
        View root = hardware.getWindow().getDecorView();
        JsonObject card = store().device("RC100001");
        String wifi = card.get("connectedWifiName").getAsString();
        // The used storage is the sum of the two capacities, formatted by the app's own helper in
        // the same way the page formats it.
        float used = card.get("noticeCap").getAsFloat() + card.get("radioCap").getAsFloat();
        waitUntil("the card's state", () -> ("已使用" + CommonUtils.getFormatSize(used) + "/4.00GB").equals(text(root, R.id.tv_storage)));
        // An empty WiFi name on the card must show the "not connected" text instead.
        assertEquals(wifi.isEmpty() ? "未连接" : wifi, text(root, R.id.tv_wifi_status));
        click(root, R.id.val_hardware);
        assertEquals(4194304f, started("storage", CapacityActivity.class).getFloatExtra("totalCap", 0), 0);
        click(root, R.id.wifi_set_hardware);
        // The WiFi list gets true only when the card's wifiOpenStatus is "1".
        assertEquals("1".equals(card.get("wifiOpenStatus").getAsString()),
                started("wifi", WifiListActivity.class).getBooleanExtra("wifi_state", false));
    }

    /** The phone's WiFi scan offers networks to the card (set_wifi); the card's saved network is then forgotten (del_wifi). */
    @Test
    public void setsTheCardsWifiFromThePhoneScanAndForgetsIt() {
        // Scanning and joining need these permissions granted before the setting screen asks the
        // WifiManager.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ScanResult home = new ScanResult();
        home.SSID = "Home-WiFi";
        home.level = -45;
        // The shadow WifiManager returns this single network, at -45 as its level, as the whole
        // phone scan.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(home));
        loginOnly(newParent("小兰", "RC100002"));
        // Started without an intent; the screen works from the logged-in child's card.
        ActivityController<WifiSettingActivity> setting = open(WifiSettingActivity.class, null);
        View root = setting.get().getWindow().getDecorView();
        waitUntil("the phone's networks", () -> findText(root, "Home-WiFi") != null);
        clickText(root, "Home-WiFi");
        View ask = shownDialogWith(R.id.wifiDialogPsw);
        type(ask, R.id.wifiDialogPsw, "12345678");
        click(ask, R.id.wifiDialogCertain);
        JsonObject card = store().device("RC100002");
        // The card object comes from the live store, so each poll sees what set_wifi wrote.
        waitUntil("the card joined", () -> "Home-WiFi".equals(card.get("connectedWifiName").getAsString()));
        waitUntil("the success", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && findText(((android.view.ViewGroup) org.robolectric.shadows.ShadowToast.getLatestToast().getView()), "设备Wi-Fi成功") != null);
        // Advances the main looper by two seconds, which lets the screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(setting.get().isFinishing());

        WifiStateBean saved = new WifiStateBean();
        // The forget request targets the id of the network that set_wifi saved on the card.
        saved.id = card.getAsJsonArray("savedWifi").get(0).getAsJsonObject().get("id").getAsString();
        saved.strength = -45;
        saved.connectionSpeed = "72";
        WifiStateActivity state = launch(WifiStateActivity.class, new Intent(app(), WifiStateActivity.class).putExtra("bean", saved));
        click(state.getWindow().getDecorView(), R.id.btn_del);
        waitUntil("the network forgotten", state::isFinishing);
        // del_wifi has removed the only saved network.
        assertEquals(0, card.getAsJsonArray("savedWifi").size());
    }

    /** Puts RC100002's WiFi back as seeded. */
    @After
    public void resetCardWifi() {
        // JUnit runs this even when the test fails midway, so later tests still find the card with
        // no connected or saved WiFi.
        JsonObject card = store().device("RC100002");
        card.addProperty("connectedWifiName", "");
        card.add("savedWifi", new JsonArray());
    }
}

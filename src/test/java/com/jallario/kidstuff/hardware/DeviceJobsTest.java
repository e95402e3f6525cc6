/*
 * Exercises the card's WiFi and storage screens opened from the child card. cardScreen and
 * wifiScreen navigate there and wait for content, and state reads a row's connection label.
 * connect fills a password or manual-add form and hands its result back, and confirm answers the
 * capacity screen's confirmation dialog. Each test checks both the screen and the card's row in
 * the store, which ParentHomeTestBase restores after each test, so changes to connectedWifiName,
 * wifiOpenStatus or the capacities do not carry over.
 */
package com.jallario.kidstuff.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.red_card.RedCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** H10 the card's WiFi and H11 its storage, from the child card's "红卡" screen. */
public class DeviceJobsTest extends ParentHomeTestBase {

    /**
     * Waits for the storage row so the screen's rows are present before a test taps one.
     */
    private static RedCardActivity cardScreen() {
        click(root(childTab()), R.id.iv_card);
        RedCardActivity card = follow(RedCardActivity.class);
        waitUntil("the card's rows", () -> findText(root(card), "内存容量") != null);
        return card;
    }

    private static WifiListActivity wifiScreen() {
        RedCardActivity card = cardScreen();
        clickText(root(card), "wifi设置");
        WifiListActivity wifi = follow(WifiListActivity.class);
        waitUntil("the card's WiFi scan", () -> findText(root(wifi), "手动添加网络") != null);
        return wifi;
    }

    /** The state text of the WiFi row named ssid. */
    private static String state(Activity wifi, String ssid) {
        // Climbs parent by parent to the row with id rl_root; the loop has no stop at the window,
        // so the SSID must be shown inside a list row.
        View row = findText(root(wifi), ssid);
        while (row.getId() != R.id.rl_root) row = (View) row.getParent();
        View state = row.findViewById(R.id.tv_state);
        // A hidden state label counts as "", so an unconnected network reads empty even if the
        // view still holds text.
        return state.isShown() ? text(row, R.id.tv_state) : "";
    }

    /** Taps the row, fills in the screen it opens for a result, and hands the result back. */
    private static void connect(WifiListActivity wifi, String row, String ssid, String password) {
        clickText(root(wifi), row);
        // The tap must have started an activity for a result; its intent is reused both to launch
        // the form and to deliver the result back.
        ShadowActivity.IntentForResult asked = shadowOf(wifi).getNextStartedActivityForResult();
        assertNotNull(asked);
        // A null ssid means a listed network, which asks only for the password; otherwise the
        // manual-add form also takes the SSID.
        Class<? extends Activity> type = ssid == null ? WifiPasswordActivity.class : ManualAddNetworkActivity.class;
        Activity form = launch(type, asked.intent);
        if (ssid != null) type(root(form), R.id.et_ssid, ssid);
        type(root(form), R.id.et_pwd, password);
        click(root(form), R.id.btn_connect);
        // The form was launched on its own, so its result code and data are passed to the list
        // with receiveResult, and the looper is idled so the list handles them.
        shadowOf(wifi).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCardJoinsAnotherWifi() {
        WifiListActivity wifi = wifiScreen();
        assertEquals("已连接", state(wifi, "Home-WiFi"));
        assertEquals("", state(wifi, "School-WiFi"));
        connect(wifi, "School-WiFi", null, "abcdefgh");
        waitUntil("the card's answer", () -> "已连接".equals(state(wifi, "School-WiFi")));
        assertEquals("", state(wifi, "Home-WiFi"));
        // The card's row in the store must name the new network, not just the list.
        assertEquals("School-WiFi", store().device(CARD).get("connectedWifiName").getAsString());
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndANetworkCanBeAddedByHand() {
        WifiListActivity wifi = wifiScreen();
        connect(wifi, "Cafe", null, "wrong-one");
        // A wrong password is reported by a dialog found through its fragment tag.
        waitUntil("the failure dialog", () -> wifi.getSupportFragmentManager().findFragmentByTag("TitleAndContextDialogFragment") != null);
        View failed = ((DialogFragment) wifi.getSupportFragmentManager().findFragmentByTag("TitleAndContextDialogFragment"))
                .getDialog().getWindow().getDecorView();
        assertEquals("连接失败", text(failed, R.id.tv_title));
        assertEquals("取消连接", text(failed, R.id.tv_action_cancel));
        click(failed, R.id.tv_action_cancel);
        // Cancelling leaves the network unconnected and the card still on its previous network.
        assertEquals("", state(wifi, "Cafe"));
        assertEquals("Home-WiFi", store().device(CARD).get("connectedWifiName").getAsString());

        // The SSID is typed with spaces around it; the stored name checked below has none, so the
        // spaces are removed before the card's row is updated.
        connect(wifi, "手动添加网络", " Cafe ", "coffee123");
        waitUntil("the card's answer", () -> "已连接".equals(state(wifi, "Cafe")));
        assertEquals("Cafe", store().device(CARD).get("connectedWifiName").getAsString());
        assertNotNull("the 手动添加网络 row is still listed", findText(root(wifi), "手动添加网络"));
    }

    @Test
    public void withItsWifiOffTheCardIsAskedToSwitchItOn() {
        // With the card's WiFi switch stored as "0", opening the screen switches it on, as the
        // store value and the toast then show.
        store().device(CARD).addProperty("wifiOpenStatus", "0");
        WifiListActivity wifi = wifiScreen();
        assertEquals("1", store().device(CARD).get("wifiOpenStatus").getAsString());
        assertEquals("WiFi已打开", latestToast());
        assertEquals("已连接", state(wifi, "Home-WiFi"));
    }

    @Test
    public void clearingNoticesFreesTheirSpace() {
        RedCardActivity card = cardScreen();
        clickText(root(card), "内存容量");
        CapacityActivity capacity = follow(CapacityActivity.class);
        View screen = root(capacity);
        assertEquals("4.00GB", text(screen, R.id.tv_total_capacity));
        assertEquals("3.00GB", text(screen, R.id.tv_available_capacity));
        assertEquals("256.00MB", text(screen, R.id.tv_notification_capacity));
        assertEquals("512.00MB", text(screen, R.id.tv_radio_capacity));
        assertEquals("256.00MB", text(screen, R.id.tv_else_capacity));

        click(screen, R.id.tv_radio_notice_clean);
        confirm(capacity, "是否清除通知", true);
        // Once the request is answered, the notice label reads "--" and the card's noticeCap in
        // the store is 0.
        waitUntil("the clean request", () -> "--".equals(text(screen, R.id.tv_notification_capacity)));
        assertEquals("0", store().device(CARD).get("noticeCap").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("请求已下发，稍后查看清理结果。", text(done.getWindow().getDecorView(), R.id.info_text));
    }

    @Test
    public void radioIsClearedOnlyWhenConfirmed() {
        RedCardActivity card = cardScreen();
        clickText(root(card), "内存容量");
        CapacityActivity capacity = follow(CapacityActivity.class);
        View screen = root(capacity);
        click(screen, R.id.tv_radio_storage_clean);
        confirm(capacity, "是否清除电台", false);
        // Cancelling leaves both the label and the stored radioCap unchanged.
        assertEquals("512.00MB", text(screen, R.id.tv_radio_capacity));
        // The stored capacity is in KB: 524288 / 1024 = 512, shown above as 512.00MB.
        assertEquals("524288", store().device(CARD).get("radioCap").getAsString());

        click(screen, R.id.tv_radio_storage_clean);
        confirm(capacity, "是否清除电台", true);
        waitUntil("the clean request", () -> "--".equals(text(screen, R.id.tv_radio_capacity)));
        JsonObject device = store().device(CARD);
        assertEquals("0", device.get("radioCap").getAsString());
        // Clearing the radio leaves the notice capacity as it was.
        assertEquals("256.00MB", text(screen, R.id.tv_notification_capacity));
    }

    /**
     * Expects the confirmation fragment to be showing with the given title, then taps confirm or
     * cancel. Pending fragment transactions are run so the dismissal is applied before the check
     * that the fragment is gone.
     */
    private static void confirm(CapacityActivity capacity, String question, boolean yes) {
        DialogFragment ask = (DialogFragment) capacity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        assertNotNull(ask);
        View dialog = ask.getDialog().getWindow().getDecorView();
        assertEquals(question, text(dialog, R.id.tv_title));
        click(dialog, yes ? R.id.tv_action_confirm : R.id.tv_action_cancel);
        capacity.getSupportFragmentManager().executePendingTransactions();
        assertNull(capacity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
    }
}

/*
 * Checks the recharge and bill screens of a logged-in parent against the store. orders() filters
 * the store's orders to userId "1". The first test places a 30 recharge with each pay channel and
 * sees both orders stay "未支付" while the student's money stays 25.00, then opens the bill from the
 * toolbar menu. The second test opens the bill screen directly, where an album tab appears, and
 * waits until both list requests reach the server before checking that the album list is empty.
 */
package com.jallario.kidstuff.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.UserTestBase;

import org.junit.Test;

import java.util.List;

/** M10 (direct): recharge the card (the pay stand-ins answer unpaid, the balance stays) and the bills. */
public class PayJobsTest extends UserTestBase {

    private static List<JsonObject> orders() {
        return store().where("orders", o -> "1".equals(o.get("userId").getAsString()));
    }

    @Test
    public void rechargeOrdersStayUnpaidAndShowInTheBill() {
        loginParent("13800000001");
        RechargeActivity recharge = launch(RechargeActivity.class);
        RecyclerView amounts = (RecyclerView) root(recharge).findViewById(R.id.rechargeAmount);
        // Both conditions are polled together, so the test goes on only once the amounts and the
        // balance are both shown.
        waitUntil("the amounts and the balance", () -> row(amounts, "￥30.0") != null
                && text(root(recharge), R.id.monthUsefulBalance).equals("本月可用余额：25.00"));
        assertEquals("小明", text(root(recharge), R.id.name));

        tapRow(amounts, "￥30.0");
        // Each pay mode is a layout holding its own payModeCheck, so the check is looked up inside
        // aliPay instead of by id from the root.
        root(recharge).findViewById(R.id.aliPay).findViewById(R.id.payModeCheck).performClick();
        click(root(recharge), R.id.commitRecharge);
        waitUntil("Alipay's answer", () -> "支付已取消".equals(toast()));
        // At this point the Alipay order is the only one, so it is at index 0.
        JsonObject order = orders().get(0);
        assertEquals("话费充值30元", order.get("productName").getAsString());
        assertEquals("支付宝", order.get("channel").getAsString());
        assertEquals("未支付", order.get("status").getAsString());

        root(recharge).findViewById(R.id.weChatPay).findViewById(R.id.payModeCheck).performClick();
        click(root(recharge), R.id.commitRecharge);
        // The second commit adds a second order before the WeChat toast arrives; student 201's
        // money stays 25.00 because neither order was paid.
        waitUntil("the WeChat order", () -> orders().size() == 2);
        waitUntil("no WeChat on the phone", () -> "当前微信版本不支持支付".equals(toast()));
        assertEquals("25.00", store().find("students", "id", "201").get("money").getAsString());

        ((Toolbar) root(recharge).findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(R.id.recharge_detail, 0);
        OrderActivity bill = launch(OrderActivity.class, waitStarted(OrderActivity.class));
        // Opened from the recharge menu, the bill screen hides its tab bar; the next test opens it
        // directly and gets two tabs.
        assertEquals(View.GONE, root(bill).findViewById(R.id.tab).getVisibility());
        RecyclerView rows = (RecyclerView) root(bill).findViewById(R.id.container);
        waitUntil("the two orders", () -> row(rows, "微信") != null && row(rows, "支付宝") != null);
        assertEquals("未支付", text(row(rows, "微信"), R.id.orderStatus));
    }

    @Test
    public void allBillsHaveAnAlbumTabThatIsEmptyWithNoPaidAlbum() {
        loginParent("13800000001");
        // The log size is noted before the bill opens, so only requests made after it are counted.
        int logged = store().log().size();
        OrderActivity bill = launch(OrderActivity.class);
        TabLayout tabs = (TabLayout) root(bill).findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app().getString(R.string.order_tab_album), tabs.getTabAt(0).getText().toString());
        ViewGroup pager = (ViewGroup) root(bill).findViewById(R.id.pager);
        XRecyclerView albums = (XRecyclerView) pager.getChildAt(0).findViewById(R.id.container);
        // Counts the trade-list and query-orders requests made since then and waits for exactly
        // two.
        waitUntil("both lists asked for", () -> store().log().subList(logged, store().log().size()).stream()
                .filter(l -> l.contains("/tp/trade/list") || l.contains("/nwjf/query-orders")).count() == 2);
        // Lets the album list handle its reply before isEmptyData is read.
        idle();
        assertTrue(albums.isEmptyData());
    }
}

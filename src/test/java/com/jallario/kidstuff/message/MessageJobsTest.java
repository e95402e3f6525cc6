/*
 * Seeds one family-join request for user 1 in the store, logs in as that parent and opens the
 * message list from the home's message icon. It checks that the pending request shows its buttons
 * while the 系统消息 row hides them. It then taps the request's button and waits on both the store,
 * where applicant 3 joins student 201's family, and the list, where the row shows 已同意 with its
 * buttons hidden. Finally it clears the messages through the action view and its confirm dialog,
 * and checks that the store and the list are both empty.
 */
package com.jallario.kidstuff.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.UserTestBase;

import org.junit.Test;

/** M8: the parent's messages; a family-join request is agreed through its button; the list is cleared. */
public class MessageJobsTest extends UserTestBase {

    @Test
    public void parentAgreesToAJoinRequestThenClearsTheMessages() {
        // 13800000003 asked to join 小明's card (what the server keeps when another parent scans a bound card)
        JsonObject ask = new JsonObject();
        // Each pair is written as a string property. createTime comes from the store's own clock
        // rather than the device's.
        for (String[] kv : new String[][]{{"userId", "1"}, {"type", "200"}, {"kind", "join"}, {"state", "0"}, {"name", "绑定申请"},
                {"title", "待处理"}, {"applicantId", "3"}, {"studentId", "201"}, {"content", "13800000003申请绑定小明的红卡"},
                {"createTime", String.valueOf(store().now())}}) ask.addProperty(kv[0], kv[1]);
        store().insert("messages", ask);

        MainActivity main = loginParent("13800000001");
        click(root(main), R.id.img_discover_message);
        MessageActivity messages = launch(MessageActivity.class, waitStarted(MessageActivity.class));
        RecyclerView list = (RecyclerView) root(messages).findViewById(R.id.list_message);
        waitUntil("the messages", () -> row(list, "绑定申请") != null && row(list, "系统消息") != null);
        assertEquals(View.GONE, row(list, "系统消息").findViewById(R.id.operation_item_message_buttons).getVisibility());
        View request = row(list, "绑定申请");
        assertEquals("待处理", text(request, R.id.content_state_item_message_one));
        assertEquals(View.VISIBLE, request.findViewById(R.id.operation_two_item_message_button_one).getVisibility());

        // This is operation_one, while the visibility check was made on operation_two. The waits
        // below show that this button agrees to the request.
        request.findViewById(R.id.operation_one_item_message_button_one).performClick();
        waitUntil("the applicant in the family", () -> store().family("201", "3") != null);
        waitUntil("the row to show the answer", () -> row(list, "已同意") != null);
        assertEquals(View.GONE, row(list, "绑定申请").findViewById(R.id.operation_item_message_buttons).getVisibility());

        click(root(messages), R.id.tv_action);
        clickInDialog("确定");
        // Clearing must remove every stored message of user 1, not only the two rows on screen.
        waitUntil("the messages cleared", () -> store().where("messages", m -> "1".equals(m.get("userId").getAsString())).isEmpty());
        waitUntil("the list emptied", () -> row(list, "绑定申请") == null && row(list, "系统消息") == null);
    }
}

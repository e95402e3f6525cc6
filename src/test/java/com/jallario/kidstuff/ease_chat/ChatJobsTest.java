/*
 * Tests the family group chat from both ends. motherWrites posts a message straight to the
 * server's send endpoint as a second family member, and the app, logged in as the seeded parent,
 * must show it. serverHas checks the parent's own messages against the store's chat table. One
 * test chats with the screen open; the other checks the unread badge on the child card while the
 * chat is closed, and that opening the chat resets the cached red-point value.
 */
package com.jallario.kidstuff.ease_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.hardware.ParentHomeTestBase;
import com.jallario.kidstuff.index.MainActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** H13 the family group chat: the parent and the child's mother (13800000004) in the group of child 201. */
public class ChatJobsTest extends ParentHomeTestBase {
    /**
     * Group id used both by the messages sent here and by the serverHas filter.
     */
    private static final String GROUP = "g201";

    /** The mother writes to the group from her own phone. */
    private static void motherWrites(String text) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("from", "13800000004");
        message.addProperty("to", GROUP);
        message.addProperty("chatType", "GroupChat");
        message.addProperty("type", "TXT");
        message.addProperty("body", text);
        message.add("attributes", new JsonObject());
        // Goes to the server directly, not through the app's chat client, so the app only sees the
        // message once the server delivers it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "easemob/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; any answer other than 200 fails the
        // test before the app is checked.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static boolean serverHas(String from, String text) {
        // Matches on group, sender and body; a null from first() means no such message is stored
        // yet, so waitUntil keeps polling.
        return store().first("chat", m -> GROUP.equals(m.get("to").getAsString()) && from.equals(m.get("from").getAsString())
                && text.equals(m.get("body").getAsString())) != null;
    }

    @Test
    public void theFamilyChatsInTheGroup() throws IOException {
        motherWrites("小明今天带伞了吗？");
        MainActivity home = childTab();
        click(root(home), R.id.iv_chat);
        ChatActivity chat = follow(ChatActivity.class);
        View screen = root(chat);
        waitUntil("the group's earlier message", () -> findText(screen, "小明今天带伞了吗？") != null);

        type(screen, R.id.et_sendmessage, "带了，放在书包里");
        click(screen, R.id.btn_send);
        // The input is emptied right after send is tapped, before the server has been checked for
        // the message.
        assertEquals("", text(screen, R.id.et_sendmessage));
        waitUntil("the message on the server", () -> serverHas("13800000001", "带了，放在书包里"));
        assertNotNull(findText(screen, "带了，放在书包里"));

        motherWrites("好的");
        waitUntil("the mother's answer", () -> findText(screen, "好的") != null);
    }

    @Test
    public void aMessageWhileTheChatIsClosedShowsOnTheCardUntilTheChatOpens() throws IOException {
        MainActivity home = childTab();
        View card = root(home);
        motherWrites("放学后去奶奶家");
        // The badge must read 1 and also be shown; a count held by a hidden view does not pass.
        waitUntil("the card's chat badge", () -> "1".equals(text(card, R.id.tv_chat_num)) && card.findViewById(R.id.tv_chat_num).isShown());

        click(card, R.id.tv_chat_num);
        ChatActivity chat = follow(ChatActivity.class);
        waitUntil("the message in the chat", () -> findText(root(chat), "放学后去奶奶家") != null);
        // Opening the chat resets the cached red-point value to "0".
        assertEquals("0", com.jallario.kidstuff.util.CacheData.getData("talk_red_point"));
    }
}

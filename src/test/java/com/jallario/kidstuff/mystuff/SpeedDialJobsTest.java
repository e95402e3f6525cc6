/*
 * Covers the card's speed-dial key list. An admin taps a free key, which starts the contact picker
 * with an index extra; picking a contact, confirming and accepting the dialog saves a speedDials
 * row matched by the card's serial number and that index. A member who is not an admin gets only a
 * toast when tapping a free key.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.FamilyLinkmanActivity;
import com.jallario.kidstuff.mystuff.linkman.LinkmanActivity;

import org.junit.Test;

/** M5 (direct): the card's speed-dial keys 1-4. */
public class SpeedDialJobsTest extends UserTestBase {

    @Test
    public void adminPutsAContactOnAFreeKey() {
        loginParent("13800000001");
        LinkmanActivity keys = launch(LinkmanActivity.class);
        RecyclerView list = (RecyclerView) root(keys).findViewById(R.id.member_list);
        waitUntil("the four keys", () -> row(list, "妈妈") != null && row(list, "未设置") != null);
        tapRow(list, "未设置");
        Intent asked = waitStarted(FamilyLinkmanActivity.class);
        // The first "未设置" row carries index 3, the key number that is later saved as idx.
        assertEquals(3, asked.getIntExtra("index", -1));

        FamilyLinkmanActivity pick = launch(FamilyLinkmanActivity.class, asked);
        RecyclerView people = (RecyclerView) root(pick).findViewById(R.id.member_list);
        waitUntil("the card's contacts", () -> row(people, "奶奶") != null);
        tapRow(people, "奶奶");
        click(root(pick), R.id.confirm);
        // Confirming opens a dialog, and its ok button must also be clicked before the key is
        // saved and the picker finishes.
        clickInDialog(R.id.ok);
        waitUntil("key 3 saved", pick::isFinishing);
        JsonObject key3 = store().first("speedDials", d -> "RC100001".equals(d.get("serialNumber").getAsString())
                && "3".equals(d.get("idx").getAsString()));
        assertEquals("13900000012", key3.get("phonenumber").getAsString());
        assertEquals("奶奶", key3.get("phonename").getAsString());
    }

    @Test
    public void aMemberWhoIsNoAdminCannotSetKeys() {
        // This login is a member who is not an admin, so tapping a free key stops at a toast and
        // starts nothing.
        loginParent("13800000004");
        LinkmanActivity keys = launch(LinkmanActivity.class);
        RecyclerView list = (RecyclerView) root(keys).findViewById(R.id.member_list);
        waitUntil("the four keys", () -> row(list, "未设置") != null);
        tapRow(list, "未设置");
        assertEquals("您不是管理员,不能设置联系人 !", toast());
    }
}

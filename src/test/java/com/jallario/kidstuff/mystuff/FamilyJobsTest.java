/*
 * Opens the red card's family list as the admin parent and checks that the admin row is marked as
 * the user's own. It then removes 妈妈 through the row's menu and a confirm dialog, waiting until
 * the store drops that member from student 201's family while the admin stays. A second test
 * starts the member-edit screen directly, passing a relation and phone as Intent extras, and
 * checks what it shows, its phone check and its back button.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.binding_linkman.BindingLinkmanActivity;
import com.jallario.kidstuff.mystuff.binding_linkman.UpdateUserInfoActivity;

import org.junit.Test;

/** M3: the family members bound to the child's card; the admin removes one. */
public class FamilyJobsTest extends UserTestBase {

    @Test
    public void adminSeesTheFamilyAndRemovesAMember() {
        Activity card = openRedCard(loginParent("13800000001"));
        tapRow((RecyclerView) root(card).findViewById(R.id.info_list), "家庭成员");
        BindingLinkmanActivity family = launch(BindingLinkmanActivity.class, waitStarted(BindingLinkmanActivity.class));
        RecyclerView members = (RecyclerView) root(family).findViewById(R.id.member_list);
        waitUntil("the members", () -> row(members, "妈妈") != null);
        // The logged-in parent is the card's admin, so the admin row shows their relation marked
        // 自己 and the tv_admin label is visible.
        assertEquals("爸爸(自己)", text(root(family), R.id.admin_ralation));
        assertEquals(View.VISIBLE, root(family).findViewById(R.id.tv_admin).getVisibility());

        row(members, "妈妈").findViewById(R.id.iv_select).performClick();
        idle();
        // Removal takes two dialogs: first the row menu's entry, then the confirmation.
        clickInDialog("删除家庭成员");
        clickInDialog("删除");
        waitUntil("the member to leave", () -> store().family("201", "4") == null);
        waitUntil("the list to follow", () -> row(members, "妈妈") == null && "解绑成功!".equals(toast()));
        // Only the removed member's family entry goes; the admin's entry for student 201 must
        // remain.
        assertNotNull(store().family("201", "1"));
    }

    /** (direct) The older member-edit screen shows the member it is given; a new phone must be a mobile number. */
    @Test
    public void memberEditScreenShowsTheMemberAndChecksTheNewPhone() {
        UpdateUserInfoActivity edit = launch(UpdateUserInfoActivity.class, new Intent(app(), UpdateUserInfoActivity.class)
                .putExtra(UpdateUserInfoActivity.EXTRAS_KEY_USER_RELATION, "妈妈")
                .putExtra(UpdateUserInfoActivity.EXTRAS_KEY_USER_PHONE, "13800000004"));
        assertEquals("妈妈", text(root(edit), R.id.tv_name));
        assertEquals("13800000004", text(root(edit), R.id.tv_phone));
        click(root(edit), R.id.tv_phone);
        // The phone edit opens a dialog, and a seven-digit number is refused with a toast instead
        // of being accepted.
        type(latestDialog().getWindow().getDecorView(), R.id.et_context, "1380000");
        clickInDialog(R.id.tv_action_confirm);
        assertEquals("请输正确的电话号码", toast());
        click(root(edit), R.id.imb_back);
        assertTrue(edit.isFinishing());
    }
}

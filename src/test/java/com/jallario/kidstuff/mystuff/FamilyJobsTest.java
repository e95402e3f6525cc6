package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.binding_linkman.BindingLinkmanActivity;

import org.junit.Test;

/** M3: the family members bound to the child's card; the admin removes one. */
public class FamilyJobsTest extends UserTestBase {

    @Test
    public void adminSeesTheFamilyAndRemovesAMember() {
        Activity card = openRedCard(loginParent("13800000001"));
        tapRow((RecyclerView) root(card).findViewById(R.id.info_list), "家庭成员");
        BindingLinkmanActivity family = launch(BindingLinkmanActivity.class, started(BindingLinkmanActivity.class));
        RecyclerView members = (RecyclerView) root(family).findViewById(R.id.member_list);
        waitUntil("the members", () -> row(members, "妈妈") != null);
        assertEquals("爸爸(自己)", text(root(family), R.id.admin_ralation));
        assertEquals(View.VISIBLE, root(family).findViewById(R.id.tv_admin).getVisibility());

        row(members, "妈妈").findViewById(R.id.iv_select).performClick();
        idle();
        clickInDialog("删除家庭成员");
        clickInDialog("删除");
        waitUntil("the member to leave", () -> store().family("201", "4") == null);
        waitUntil("the list to follow", () -> row(members, "妈妈") == null && "解绑成功!".equals(toast()));
        assertNotNull(store().family("201", "1"));
    }
}

/*
 * Checks the index area's guard rules through the real screens: a child without a card is sent to
 * the scan, the scan refuses codes that cannot be bound, and the add-child form rejects incomplete
 * input. Each test makes its own parent in the shared store. For the scan, a QR picture is
 * generated and handed back as the gallery picker's result.
 */
package com.jallario.kidstuff.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;
import com.jallario.kidstuff.login.ScanDeviceActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The rules the index jobs rest on: what a card without a card may do, the scan's refusals, the add-child checks. */
public class IndexRulesTest extends IndexTestBase {

    /** A child without a card asks to bind first; a code the parent already bound, or an unknown one, is refused. */
    @Test
    public void cardlessChildAsksToBindAndTheScanRefusesOwnAndUnknownCodes() throws Exception {
        String phone = newParent("小丽", null);
        // The second child holds RC100003, so scanning that code later counts as a card this
        // parent already bound.
        addChild(phone, "小兰", "RC100003");
        ActivityController<MainActivity> main = login(phone);
        // Waits until the card shows its call button; the first child shown is the cardless one.
        View root = childTab(main.get(), R.id.iv_call);
        assertEquals("小丽", text(root, R.id.tv_children_name));
        click(root, R.id.iv_call);
        View ask = shownDialogWith(R.id.tv_action_confirm);
        assertEquals("孩子还没有绑定红卡，绑定后才能使用此功能", text(ask, R.id.tv_context));
        click(ask, R.id.tv_action_confirm);
        // The home is stopped before the scan starts from the intent the dialog's confirm sent.
        ActivityController<ScanDeviceActivity> scan = over(main, ScanDeviceActivity.class, started("scan", ScanDeviceActivity.class));
        // The scan receives the cardless child's memberCode, so a bound card would go to that
        // child.
        assertEquals(childOf(phone).get("memberCode").getAsString(),
                scan.get().getIntent().getStringExtra(ScanDeviceActivity.EXTRA_KEY_CHILDREN_ID));

        View screen = scan.get().getWindow().getDecorView();
        click(screen, R.id.btn_gallery);
        pickPicture(scan.get(), qrPicture("RC100003"));
        waitUntil("the refusal", () -> "你已绑定该红卡".equals(toastText()));
        click(screen, R.id.btn_gallery);
        // RC999999 is a code the store does not hold, so the refusal comes as a dialog, not a
        // toast.
        pickPicture(scan.get(), qrPicture("RC999999"));
        waitUntil("the invalid code", () -> dialogWith(R.id.info_text) != null);
        assertEquals("二维码无效", text(shownDialogWith(R.id.info_text), R.id.title));
        assertEquals("请扫描红卡上的二维码", text(shownDialogWith(R.id.info_text), R.id.info_text));
        // Neither refusal closes the scan.
        assertFalse(scan.get().isFinishing());
    }

    /** Adding a child checks avatar, then sex, then name, then school, before anything is sent. */
    @Test
    public void addChildChecksEachFieldInTurn() throws Exception {
        ActivityController<MainActivity> main = login(newParent(null, null));
        View root = childTab(main.get(), R.id.tv_bind_devices);
        click(root, R.id.tv_bind_devices);
        SettingBabyInfoPageActivity setting = over(main, SettingBabyInfoPageActivity.class,
                started("add child", SettingBabyInfoPageActivity.class)).get();
        View form = setting.getWindow().getDecorView();
        // Counted before any tap, so the last check proves that no failed step added a student.
        int students = store().table("students").size();
        click(form, R.id.next);
        assertEquals("请上传孩子头像", toastText());
        click(form, R.id.icon);
        clickText(shownDialogWith(R.id.item_1), "相册");
        pickPicture(setting, picture());
        // Next is clicked again on each poll because the picked avatar is taken in asynchronously;
        // until then the toast keeps asking for the avatar.
        waitUntil("the avatar", () -> { click(form, R.id.next); return "请选择孩子性别".equals(toastText()); });
        click(form, R.id.gril);
        click(form, R.id.next);
        assertEquals("请填写孩子姓名", toastText());
        type(form, R.id.name, "小美");
        click(form, R.id.next);
        assertEquals("请选择孩子学校", toastText());
        // Opening the grade picker without a school gives the same school message.
        click(form, R.id.grade);
        assertEquals("请选择孩子学校", toastText());
        assertEquals(students, store().table("students").size());
    }
}

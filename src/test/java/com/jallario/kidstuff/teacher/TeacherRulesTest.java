package com.jallario.kidstuff.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.event.EventRecordActivity;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.teachermessage.TeacherAddNoticeActivity;
import com.jallario.kidstuff.teachermessage.TeacherMessageTextRecordFrament;
import com.jallario.kidstuff.teachermessage.TeacherMessageVoiceRecordFrament;
import com.jallario.kidstuff.teachermystuff.ChangePwdActivity;
import com.jallario.kidstuff.teacherradio.AlbumRecordCenterActivity;
import com.jallario.server.Json;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the teacher's jobs rest on: what the audit state allows, the empty record center, the publish checks, server refusals. */
public class TeacherRulesTest extends TeacherTestBase {

    /** A recording under audit can be neither renamed nor deleted; a draft has no audit yet; with no recordings the empty view offers a new one. */
    @Test
    public void recordCenterFollowsTheAuditState() {
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.button_send_teacher_album);
        ActivityController<AlbumRecordCenterActivity> center = start(AlbumRecordCenterActivity.class, waitStarted(AlbumRecordCenterActivity.class));
        View list = root(center.get());
        waitText(list, "弟子规（审核中）");
        click(row(list, "弟子规（审核中）"), R.id.delete_button_record_center);
        tapText(popup(), "修改节目名");
        waitToast("您的节目是审核中状态，不能操作");
        ShadowToast.reset();
        click(row(list, "弟子规（审核中）"), R.id.delete_button_record_center);
        tapText(popup(), "删除节目");
        waitToast("您的节目是审核中状态，不能操作");
        click(row(list, "新学期寄语（草稿）"), R.id.delete_button_record_center);
        tapText(popup(), "查看审核状态");
        waitToast("请您先发布此录音");

        store().remove("programs", p -> "2".equals(Json.s(p, "createMemberCode")));
        comeBack(center);
        waitText(list, "(>﹏<) 还没有待发布的节目\n快去录制吧～");
        tapText(list, "新建录音");
        Intent record = waitStarted(EventRecordActivity.class);
        assertEquals(1, record.getIntExtra("EXTRA_KEY_FROM_WHERE", 0));
    }

    /** Publishing a notice needs a recording, a text and at least one class; a refused publish leaves the recorder usable. */
    @Test
    public void noticeFormsCheckTheirInput() {
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.teacher_tab2);
        waitText(shown(home).getView(), "#活动# 周五春游，请准备好午餐。");
        click(shown(home).getView(), R.id.button_send_teacher_notice);
        TeacherAddNoticeActivity add = open(TeacherAddNoticeActivity.class);
        View voice = page(add, TeacherMessageVoiceRecordFrament.class).getView();
        waitText(voice, "一年级1班");
        click(root(add), R.id.publish);
        waitToast("没有找到录音文件");
        click(voice, R.id.message_record_button);
        assertEquals(TeacherMessageVoiceRecordFrament.RECORD_STARTING,
                page(add, TeacherMessageVoiceRecordFrament.class).getState());
        click(voice, R.id.record_stop_play_button);

        ((ViewPager) root(add).findViewById(R.id.view_page_teacher_notice)).setCurrentItem(1);
        View text = page(add, TeacherMessageTextRecordFrament.class).getView();
        waitText(text, "一年级1班");
        click(root(add), R.id.publish);
        waitToast("请输入通知信息");
        type(text, R.id.teacher_message_content, "明天放假");
        tapText(text, "一年级1班");   // no class left
        click(root(add), R.id.publish);
        waitToast("请至少选择一个组织机构");
        assertEquals(4, store().table("notices").size());
    }

    /** The server's refusal is shown: a wrong SMS code leaves the password as it was. */
    @Test
    public void wrongSmsCodeIsRefused() {
        ChangePwdActivity pwd = launch(ChangePwdActivity.class);
        type(root(pwd), R.id.phone_changepwd, "13800000002");
        click(root(pwd), R.id.id_get_code_forget_changepwd);
        waitToast("验证码已发送");
        type(root(pwd), R.id.rcode_changepwd, "000000".equals(store().verCode("13800000002")) ? "111111" : "000000");
        type(root(pwd), R.id.znew_password_changepwd, "abc12345");
        click(root(pwd), R.id.send_changepwd);
        waitToast("验证码错误");
        assertEquals("123456", Json.s(store().userByPhone("13800000002"), "password"));
        assertTrue(!pwd.isFinishing());
    }
}

/*
 * Runs the teacher's jobs as a user would, tapping and typing on the real screens. Each test then
 * checks both what those screens show and what store() holds afterwards. Data goes one way: a test
 * seeds or edits rows in store(), the activities load them, and the test reads back the rows the
 * app wrote. Screens the app starts are caught with waitStarted and then created with launch, open
 * or start. start keeps an ActivityController, so comeBack can later resume that screen after
 * another was on top. loginTeacher also sets the static TeacherTestBase.home controller, which the
 * later comeBack(TeacherTestBase.home) calls resume.
 */
package com.jallario.kidstuff.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.campus.CampusNoticeActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.radio.PlayingActivity;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.teachermessage.TeacherAddNoticeActivity;
import com.jallario.kidstuff.teachermessage.TeacherAuditActivity;
import com.jallario.kidstuff.teachermessage.TeacherMessageTextRecordFrament;
import com.jallario.kidstuff.teachermessage.TeacherMessageVoiceRecordFrament;
import com.jallario.kidstuff.teachermessage.TeacherNoticeFragment;
import com.jallario.kidstuff.teachermystuff.ChangePwdActivity;
import com.jallario.kidstuff.teachermystuff.TeacherInfoFragment;
import com.jallario.kidstuff.teacherradio.AlbumAddActivity;
import com.jallario.kidstuff.teacherradio.AlbumRecordActivity;
import com.jallario.kidstuff.teacherradio.AlbumRecordCenterActivity;
import com.jallario.kidstuff.teacherradio.ProgramDetailActivity;
import com.jallario.kidstuff.teacherradio.ProgramSendActivity;
import com.jallario.kidstuff.teacherradio.TeacherAlbumFragment;
import com.jallario.kidstuff.teacherradio.TeacherRadioDetailActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.server.Json;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The teacher's jobs (T1-T10), each driven from the login (or, for the older screens, from Android) against the server stand-in. */
public class TeacherJobsTest extends TeacherTestBase {

    /** T1: three tabs, and the update check offers a newer version. */
    @Test
    public void homeHasThreeTabsAndChecksForUpdates() {
        // The apk record is raised to versionCode 2 before logging in, so the home's update check
        // already sees a newer version when it runs.
        store().single("apk").addProperty("versionCode", "2");
        store().single("apk").addProperty("versionName", "2.0");
        try {
            TeacherMainActivity home = loginTeacher();
            // The update dialog is waited for, not expected at once, because it appears only after
            // the check has answered.
            waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // getMessage may return a CharSequence, so it is turned into a String before endsWith.
            // "2.0" is the versionName written just above.
            assertTrue(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith("->2.0"));
            // The album fragment is the one shown first. Visiting tabs 2, 3 and then 1 also shows
            // that going back to the first tab swaps its fragment in again.
            assertTrue(shown(home) instanceof TeacherAlbumFragment);
            click(root(home), R.id.teacher_tab2);
            assertTrue(shown(home) instanceof TeacherNoticeFragment);
            click(root(home), R.id.teacher_tab3);
            assertTrue(shown(home) instanceof TeacherInfoFragment);
            click(root(home), R.id.teacher_tab1);
            assertTrue(shown(home) instanceof TeacherAlbumFragment);
        } finally {
            // The finally block writes back 1 and 1.0 even when an assertion above fails, so the
            // apk record does not keep the raised version.
            store().single("apk").addProperty("versionCode", "1");
            store().single("apk").addProperty("versionName", "1.0");
        }
    }

    /** T2: the radio tab lists the station's albums; a program is pushed to the class's cards and played. */
    @Test
    public void albumProgramIsPushedToTheClassAndPlayed() {
        TeacherMainActivity home = loginTeacher();
        // tapText throws an AssertionError when no view shows the text yet, so the album name is
        // waited for first.
        waitText(root(home), "校园新闻");
        tapText(root(home), "校园新闻");
        // open() waits for the intent the tap started and creates the activity from it.
        TeacherRadioDetailActivity detail = open(TeacherRadioDetailActivity.class);
        View page = root(detail);
        waitText(page, "第一周校园新闻");
        // The push icon is found inside the program's row rather than on the page, because each
        // row has its own icon with the same id.
        click(row(page, "第一周校园新闻"), R.id.tuisong_button_item_image_detail_radio);
        click(dialog(), R.id.ok);
        // Passes once the pushes table has a record that pairs program 401 with card RC100001.
        waitUntil("the push to reach the class's card", () -> !store().where("pushes",
                x -> "401".equals(Json.s(x, "programId")) && "RC100001".equals(Json.s(x, "serialNumber"))).isEmpty());
        // Either label is accepted, because the row may still be pushing or may already show the
        // push as done when the check runs.
        waitUntil("the row to show the push", () -> withText(page, "推送中") != null || withText(page, "已推送") != null);
        tapText(page, "第一周校园新闻");
        // waitStarted returns the intent the row tap sent. Launching from that same intent gives
        // PlayingActivity the extras the tap chose.
        Intent playing = waitStarted(PlayingActivity.class);
        launch(PlayingActivity.class, playing);
        // The player is a shared singleton, so its current play model's title shows which program
        // PlayingActivity handed to it.
        waitUntil("the shared player to play the program", () -> MusicPlayerManager.getManagerInstance().getCurrentPlayModel() != null
                && "第一周校园新闻".equals(MusicPlayerManager.getManagerInstance().getCurrentPlayModel().getTitle()));
    }

    /** T3: the record center plays a recording, renames and deletes a draft, and opens a recording's audit state. */
    @Test
    public void recordCenterPlaysRenamesDeletesAndShowsAudit() {
        // The draft is inserted straight into programs with auditStatus "0" and createMemberCode
        // "2", the teacher's code (T9 reads user "2"). Its timeLength of 45000 ms matches the 45 s
        // that every stream reports under this test setup.
        JsonObject draft = store().insert("programs", Json.o("albumId", "", "name", "晨读录音", "content", "", "icon", "",
                "filePath", "audio-t3", "fileSize", "2048", "fileExt", "mp3", "timeLength", "45000", "clickTimes", "0",
                "createTime", String.valueOf(store().now()), "createMemberCode", "2", "auditStatus", "0", "sourceType", "1"));
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.button_send_teacher_album);
        AlbumRecordCenterActivity center = open(AlbumRecordCenterActivity.class);
        View page = root(center);
        waitText(page, "晨读录音");
        // Only dialogs still showing count, because ShadowDialog also keeps dialogs that were
        // shown and then dismissed.
        assertFalse("no dialog on opening", ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        assertEquals("待发布", text(row(page, "晨读录音"), R.id.push_status));
        // This recording is not inserted here; its row and audit label come from the data the
        // store already holds.
        assertEquals("审核未通过", text(row(page, "课间操口令（未通过）"), R.id.push_status));

        tapText(page, "晨读录音");
        // The play button becomes selected once playback starts. Waiting on that keeps the
        // duration check below from reading the label too early.
        waitUntil("the recording to play", () -> page.findViewById(R.id.musics_player_play_ctrl_btn).isSelected());
        // 45000 ms is 45 s, shown as 00:45. The draft and the media player both give this length,
        // so either one could be the source.
        assertEquals("00:45", text(page, R.id.musics_player_total_time));

        // The button with the delete id opens a popup menu. Rename, delete and the audit view are
        // all picked from that menu.
        click(row(page, "晨读录音"), R.id.delete_button_record_center);
        tapText(popup(), "修改节目名");
        type(dialog(), R.id.input, "晨读录音（改）");
        click(dialog(), R.id.ok);
        waitText(page, "晨读录音（改）");
        // The check reads the JsonObject that insert returned. It passes only if the rename
        // changed that same object in the store.
        assertEquals("晨读录音（改）", Json.s(draft, "name"));

        click(row(page, "晨读录音（改）"), R.id.delete_button_record_center);
        tapText(popup(), "删除节目");
        click(dialog(), R.id.ok);
        // The row goes away only after the store has dropped the draft by its id, so the store is
        // waited on before the screen.
        waitUntil("the draft to be deleted", () -> store().find("programs", "id", Json.s(draft, "id")) == null);
        waitUntil("the row to go", () -> withText(page, "晨读录音（改）") == null);

        click(row(page, "课间操口令（未通过）"), R.id.delete_button_record_center);
        tapText(popup(), "查看审核状态");
        // The audit screen is only checked through its intent here: status 5, type "program" and
        // id "423" are the extras the menu put on it.
        Intent audit = waitStarted(TeacherAuditActivity.class);
        assertEquals(5, audit.getIntExtra("status", 0));
        assertEquals("program", audit.getStringExtra("type"));
        assertEquals("423", audit.getStringExtra("id"));
    }

    /** T4: a draft is published into a new album made on the way; both show in the teacher's lists with their audit state. */
    @Test
    public void draftIsPublishedIntoANewAlbum() {
        // This draft is 30000 ms long, and like T3's draft it belongs to member "2" with
        // auditStatus "0".
        JsonObject draft = store().insert("programs", Json.o("albumId", "", "name", "国旗下讲话", "content", "", "icon", "",
                "filePath", "audio-t4", "fileSize", "2048", "fileExt", "mp3", "timeLength", "30000", "clickTimes", "0",
                "createTime", String.valueOf(store().now()), "createMemberCode", "2", "auditStatus", "0", "sourceType", "1"));
        TeacherMainActivity home = loginTeacher();
        waitText(root(home), "校园新闻");
        // Tapping the second album on the home must list that album's programs. The program name
        // waited for next proves the tap took effect.
        tapText(root(home), "一年级故事会");
        waitText(root(home), "一年级童话");
        click(root(home), R.id.button_send_teacher_album);
        // start is used instead of open so that the controller is kept; comeBack(center) needs it
        // at the end.
        ActivityController<AlbumRecordCenterActivity> center = start(AlbumRecordCenterActivity.class, waitStarted(AlbumRecordCenterActivity.class));
        View list = root(center.get());
        waitText(list, "国旗下讲话");
        click(row(list, "国旗下讲话"), R.id.send_button_record_center);
        ListView radios = dialog().findViewById(R.id.ll_center_container);
        // The position and the id are both 1, which is the second entry of the radio list in the
        // dialog.
        radios.performItemClick(null, 1, 1);   // "一年级故事会"
        Intent sendIntent = waitStarted(ProgramSendActivity.class);
        // The send screen must carry the draft's own id, or the publish below would go to a
        // different program.
        assertEquals(Json.s(draft, "id"), sendIntent.getStringExtra("programId"));
        ActivityController<ProgramSendActivity> send = start(ProgramSendActivity.class, sendIntent);
        View sendPage = root(send.get());
        assertEquals("国旗下讲话", text(sendPage, R.id.program_title_text));
        waitText(sendPage, "一年级童话");

        click(sendPage, R.id.add_program);
        // The new-album screen is opened from the send screen, and its result is checked through
        // the store rather than the screen.
        AlbumAddActivity add = open(AlbumAddActivity.class);
        type(root(add), R.id.input_album_title_text, "班级故事");
        click(root(add), R.id.program_add_image);
        // Pictures are handed to the add screen because it is the activity that started the
        // picker.
        pickPictures(add, picture("album.png"));
        click(root(add), R.id.button_send_program);
        waitToast("创建成功");
        JsonObject album = store().find("albums", "title", "班级故事");
        // The album is found by its title. Its radioId of "22" shows it was attached to the
        // station chosen earlier, and its icon must be a stored file.
        assertEquals("22", Json.s(album, "radioId"));
        assertNotNull(store().file(Json.s(album, "icon")));

        // Resuming the send screen makes it list the new album. "班级故事" is waited for before it can
        // be chosen.
        comeBack(send);
        waitText(sendPage, "班级故事");
        click(sendPage, R.id.choose_program);
        tapText(sendPage, "班级故事");
        assertEquals("班级故事", text(sendPage, R.id.choose_program_title));
        click(sendPage, R.id.program_add_image);
        // This second pick goes to the send screen, which started its own picker for the cover.
        pickPictures(send.get(), picture("cover.png"));
        click(sendPage, R.id.button_send_program);
        waitToast("发布成功");
        // After publishing, the draft's albumId must equal the new album's id, and its icon must
        // point at a stored file.
        assertEquals(Json.s(album, "id"), Json.s(draft, "albumId"));
        assertNotNull(store().file(Json.s(draft, "icon")));

        comeBack(center);
        // The row is looked up again on each check because the list reloads after comeBack.
        // Looking it up only once could hit a row that has been rebuilt or is gone.
        waitUntil("the recording's audit state", () -> withText(list, "国旗下讲话") != null
                && "审核通过".equals(text(row(list, "国旗下讲话"), R.id.push_status)));
        // It is qualified because the local home is the activity while the static home is its
        // controller; comeBack needs the controller.
        comeBack(TeacherTestBase.home);
        waitText(root(home), "班级故事");
        // One program was published into the new album, so its row shows the count "1集".
        assertEquals("1集", text(row(root(home), "班级故事"), R.id.count_item_album));
    }

    /** T5: the notices tab lists a class's notices with their audit state and plays a voice notice; a class chip switches the list. */
    @Test
    public void noticesTabListsAClassAndPlaysAVoice() {
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.teacher_tab2);
        // shown() returns the fragment that is added and not hidden, so this is the notices tab's
        // view after the click.
        View tab = shown(home).getView();
        waitText(tab, "#活动# 周五春游，请准备好午餐。");
        assertEquals("审核中", text(row(tab, "#活动# 周五春游，请准备好午餐。"), R.id.audit_status));
        View voice = row(tab, "#作业#");
        assertEquals("00:15", text(voice, R.id.duration));
        click(voice, R.id.bubble);
        // The voice icon is looked up again on every check instead of being kept, and the check
        // passes once its drawable was made from R.drawable.stop.
        waitUntil("the voice to play", () -> R.drawable.stop == Shadows.shadowOf(((ImageView) row(tab, "#作业#")
                .findViewById(R.id.voice_message_button)).getDrawable()).getCreatedFromResId());
        // Tapping the second class chip must load that class's notices and drop the first class's
        // notices, as the last assertion checks.
        tapText(tab, "一年级2班");
        waitText(tab, "#通知# 测试通知");
        assertEquals("审核未通过", text(row(tab, "#通知# 测试通知"), R.id.audit_status));
        assertNull(withText(tab, "#活动# 周五春游，请准备好午餐。"));
    }

    /** The notices tab with its list loaded, then the add-notice screen it opens. */
    static ActivityController<TeacherAddNoticeActivity> openAddNotice(TeacherMainActivity home) {
        click(root(home), R.id.teacher_tab2);
        waitText(shown(home).getView(), "#活动# 周五春游，请准备好午餐。");
        click(shown(home).getView(), R.id.button_send_teacher_notice);
        // Returns the controller rather than the activity so that callers can drive its lifecycle.
        return start(TeacherAddNoticeActivity.class, waitStarted(TeacherAddNoticeActivity.class));
    }

    /** T6: a voice notice is recorded on the microphone, uploaded and posted to the first class; it shows in the teacher's list. */
    @Test
    public void voiceNoticeIsRecordedAndPosted() {
        TeacherMainActivity home = loginTeacher();
        ActivityController<TeacherAddNoticeActivity> add = openAddNotice(home);
        // page() waits until the ViewPager has attached a fragment of that type and then returns
        // it.
        View voice = page(add.get(), TeacherMessageVoiceRecordFrament.class).getView();
        waitText(voice, "一年级1班");
        waitText(voice, "活动");
        tapText(voice, "活动");
        click(voice, R.id.message_record_button);
        // Three seconds of main-looper time pass while recording, so the recording has a length
        // above zero.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        click(voice, R.id.record_stop_play_button);
        // The duration shown is compared with the saved voiceLength in whole seconds. For example,
        // 3000 ms gives 3000 / 1000 = 3, formatted as 3".
        String shown = text(voice, R.id.record_duration);
        click(root(add.get()), R.id.publish);
        waitToast("添加成功");
        // The newest notice is the last row of the notices table.
        JsonObject notice = store().table("notices").get(store().table("notices").size() - 1);
        assertEquals("活动", Json.s(notice, "type"));
        // The receiver list holds one path, the first class's, because that is the class selected
        // by default on the voice page.
        assertEquals("[\"S001/S001G1/S001G1C1\"]", notice.get("receiverOrgAllCodeList").toString());
        assertEquals(shown, Integer.parseInt(Json.s(notice, "voiceLength")) / 1000 + "\"");
        assertEquals("kidStuff.amr", store().file(Json.s(notice, "voice")).name);
        // The add screen closes itself with a delay after the success toast, so two seconds pass
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(add.get().isFinishing());
        // The home is resumed so that its notice list reloads and shows the new voice notice.
        comeBack(TeacherTestBase.home);
        waitText(shown(home).getView(), "#活动#");
    }

    /** T7: a text notice with two pictures goes to the second class; it shows in the teacher's list and in the campus notices of that class's parents. */
    @Test
    public void textNoticeWithPicturesReachesTheClassParents() {
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.teacher_tab2);
        waitText(shown(home).getView(), "#活动# 周五春游，请准备好午餐。");
        // The second class is chosen on the list first, so the add screen opened next starts with
        // that class selected.
        tapText(shown(home).getView(), "一年级2班");
        waitText(shown(home).getView(), "#通知# 测试通知");
        click(shown(home).getView(), R.id.button_send_teacher_notice);
        ActivityController<TeacherAddNoticeActivity> add = start(TeacherAddNoticeActivity.class, waitStarted(TeacherAddNoticeActivity.class));
        TeacherMessageTextRecordFrament textPage = page(add.get(), TeacherMessageTextRecordFrament.class);
        ((ViewPager) root(add.get()).findViewById(R.id.view_page_teacher_notice)).setCurrentItem(1);
        View form = textPage.getView();
        // Both chips must be on screen before they are toggled, or tapText would fail to find
        // them.
        waitText(form, "一年级2班");
        tapText(form, "一年级1班");   // off
        tapText(form, "一年级2班");   // on
        // Only the second class stays selected after the two taps above, so the receiver list
        // checked below holds only the C2 path.
        type(form, R.id.teacher_message_content, "下周一穿校服");
        form.findViewById(R.id.photo).performClick();
        pickPictures(add.get(), picture("n1.png"), picture("n2.png"));
        click(root(add.get()), R.id.publish);
        waitToast("添加成功");
        JsonObject notice = store().table("notices").get(store().table("notices").size() - 1);
        assertEquals("下周一穿校服", Json.s(notice, "content"));
        assertEquals("[\"S001/S001G1/S001G1C2\"]", notice.get("receiverOrgAllCodeList").toString());
        // Both picked pictures must reach the notice as two entries in imageList.
        assertEquals(2, notice.getAsJsonArray("imageList").size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        comeBack(TeacherTestBase.home);
        waitText(shown(home).getView(), "#通知# 下周一穿校服");

        // a parent of that class sees it among the campus notices (the seeded parent's child is in 1班: moved to 2班 here)
        JsonObject child = store().find("students", "id", "201");
        // The child is moved in the store before the parent logs in, so the parent's campus
        // notices are loaded for class 2.
        child.addProperty("orgCode", "S001G1C2");
        // The parent logs in through the login form, and MainActivity starting shows the login
        // went through.
        LoginActivity login = launch(LoginActivity.class);
        type(root(login), R.id.id_name_login, "13800000001");
        type(root(login), R.id.id_password_login, "123456");
        click(root(login), R.id.id_button_login);
        waitStarted(MainActivity.class);
        CampusNoticeActivity campus = launch(CampusNoticeActivity.class);
        // contains is used rather than equals, because the campus list may show the text with
        // other words around it; any visible TextView will do.
        waitUntil("the notice among the campus notices", () -> find(root(campus), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("下周一穿校服")) != null);
    }

    /** T7: a picture picked once stays in the text notice after the picker is opened again and cancelled. */
    @Test
    public void aCancelledSecondPickKeepsTheNoticesPicture() {
        // openAddNotice logs in and returns the add screen with its class list loaded.
        ActivityController<TeacherAddNoticeActivity> add = openAddNotice(loginTeacher());
        TeacherMessageTextRecordFrament textPage = page(add.get(), TeacherMessageTextRecordFrament.class);
        ((ViewPager) root(add.get()).findViewById(R.id.view_page_teacher_notice)).setCurrentItem(1);
        View form = textPage.getView();
        waitText(form, "一年级1班");
        type(form, R.id.teacher_message_content, "明天带水彩笔");
        form.findViewById(R.id.photo).performClick();
        pickPictures(add.get(), picture("n1.png"));
        // The picker is opened a second time. Returning RESULT_CANCELED with no data must leave
        // the first picked picture in place.
        form.findViewById(R.id.photo).performClick();
        Shadows.shadowOf(add.get()).receiveResult(waitStarted(MultiImageSelectorActivity.class), Activity.RESULT_CANCELED, null);
        // idle lets the cancelled result reach the activity before publish is tapped.
        idle();
        click(root(add.get()), R.id.publish);
        waitToast("添加成功");
        JsonObject notice = store().table("notices").get(store().table("notices").size() - 1);
        assertEquals("明天带水彩笔", Json.s(notice, "content"));
        // Exactly one picture is expected: it must be neither dropped by the cancel nor added
        // twice.
        assertEquals("the picked picture is posted", 1, notice.getAsJsonArray("imageList").size());
    }

    /** T8: a failed notice's badge and a failed recording's menu open the audit timeline the server holds. */
    @Test
    public void auditProgressOfANoticeAndARecording() {
        TeacherMainActivity home = loginTeacher();
        click(root(home), R.id.teacher_tab2);
        View tab = shown(home).getView();
        waitText(tab, "#活动# 周五春游，请准备好午餐。");
        tapText(tab, "一年级2班");
        waitText(tab, "#通知# 测试通知");
        // The audit badge in the row opens the audit screen, which is created from the intent it
        // started.
        click(row(tab, "#通知# 测试通知"), R.id.audit_status);
        TeacherAuditActivity notice = open(TeacherAuditActivity.class);
        assertEquals("很抱歉，您发布的通知未能通过审核", text(root(notice), R.id.description));
        // The reason text arrives after loading, so it is waited for, while the description above
        // is checked at once.
        waitText(root(notice), "内容不完整");
        assertEquals("审核未通过", text(row(root(notice), "学校审核"), R.id.audit_status_description));
        assertEquals("已提交", text(row(root(notice), "提交审核"), R.id.audit_status_description));

        // The album tab holds the record-center button, so the home returns to tab 1 before the
        // button is clicked.
        click(root(home), R.id.teacher_tab1);
        click(root(home), R.id.button_send_teacher_album);
        View center = root(open(AlbumRecordCenterActivity.class));
        waitText(center, "弟子规（审核中）");
        click(row(center, "弟子规（审核中）"), R.id.delete_button_record_center);
        tapText(popup(), "查看审核状态");
        TeacherAuditActivity program = open(TeacherAuditActivity.class);
        // The exact description text the screen shows for a recording still under audit is
        // checked.
        assertEquals("您发布的通知已提交，请等待审核", text(root(program), R.id.description));
        waitText(root(program), "学校审核");
        assertEquals("审核中", text(row(root(program), "学校审核"), R.id.audit_status_description));
    }

    /** T9: the profile tab shows the teacher, changes the avatar, opens customer service and clears the cache with its banner. */
    @Test
    public void profileChangesTheAvatarAndClearsTheCache() {
        TeacherMainActivity home = loginTeacher();
        // The avatar file is made before anything is tapped, so it already exists when the picker
        // result delivers its path.
        String avatar = picture("avatar.png");
        click(root(home), R.id.teacher_tab3);
        View me = shown(home).getView();
        assertEquals("李老师", text(me, R.id.tv_user_name));
        assertEquals("13800000002", text(me, R.id.tv_user_phone));
        // The cache must not be empty at the start, or the later "0B" would not show that the
        // clear did anything.
        assertNotEquals("0B", text(me, R.id.tv_cache_size));

        click(me, R.id.teacher_header_image);
        pickPictures(home, avatar);
        waitToast("修改成功");
        // The new avatar is checked in three places: the user's imgUrl, the stored file it names,
        // and the cached teacher info.
        String fileId = Json.s(store().user("2"), "imgUrl");
        assertNotNull(store().file(fileId));
        assertEquals(fileId, CacheData.getTeacherInfo().get("imgUrl"));

        click(me, R.id.cl_option_layout);
        waitToast("在线客服暂不可用");

        click(me, R.id.cl_cache_layout);
        click(dialog(), R.id.ok);
        // With the choreographer paused, animation frames follow the looper clock, so the 10 ms
        // steps below drive the banner's animation.
        ShadowChoreographer.setPaused(true);   // animation frames follow the clock, so the banner can be seen
        View banner = me.findViewById(R.id.ll_clean_success);
        // Steps through at most 3000 ms in 10 ms ticks, which is up to 300 steps, and stops as
        // soon as the banner is visible.
        for (int ms = 0; ms < 3000 && banner.getVisibility() != View.VISIBLE; ms += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_clean_success).getVisibility());
        waitToast("清除成功");
        assertEquals("0B", text(me, R.id.tv_cache_size));
        // Two more seconds let the banner hide again, so it must end up GONE and not just
        // invisible.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, me.findViewById(R.id.ll_clean_success).getVisibility());
    }

    /** T10 (direct): the older screens Android starts: change the password by SMS code, an album's program list, the 15-minute recorder. */
    @Test
    public void olderScreensChangePasswordListProgramsAndRecord() {
        // This screen is launched directly with no login, and the SMS code is sent to the typed
        // phone number.
        ChangePwdActivity pwd = launch(ChangePwdActivity.class);
        type(root(pwd), R.id.phone_changepwd, "13800000002");
        click(root(pwd), R.id.id_get_code_forget_changepwd);
        waitToast("验证码已发送");
        // The code typed is the one the store recorded for that phone number, so the change goes
        // through.
        type(root(pwd), R.id.rcode_changepwd, store().verCode("13800000002"));
        type(root(pwd), R.id.znew_password_changepwd, "abc12345");
        click(root(pwd), R.id.send_changepwd);
        // The screen closing is the sign of success, and only then is the store's password
        // checked.
        waitUntil("the screen to close", pwd::isFinishing);
        assertEquals("abc12345", Json.s(store().userByPhone("13800000002"), "password"));
        // The password is set back to "123456" because the loginTeacher call that follows logs in
        // with that password.
        store().userByPhone("13800000002").addProperty("password", "123456");

        loginTeacher();
        // The album id and station title come in as extras, so this screen is started without a
        // tap on the home.
        Intent album = new Intent(app(), ProgramDetailActivity.class).putExtra("radioTitle", "实验小学红领巾电台").putExtra("albumId", "301");
        ProgramDetailActivity programs = launch(ProgramDetailActivity.class, album);
        waitText(root(programs), "第二周校园新闻");
        assertEquals("实验小学红领巾电台", text(root(programs), R.id.detail_title_text_program));
        tapText(root(programs), "第二周校园新闻");
        assertEquals("第二周校园新闻", text(root(programs), R.id.title_detail_program));
        ImageView playing = row(root(programs), "第二周校园新闻").findViewById(R.id.image_item_detail_program_play);
        // Tapping the program must set it as the title and switch its row icon to the stop image.
        assertEquals(R.mipmap.stop, Shadows.shadowOf(playing.getDrawable()).getCreatedFromResId());

        AlbumRecordActivity recorder = launch(AlbumRecordActivity.class);
        click(root(recorder), R.id.message_record_button);
        // Two seconds pass while recording, which is why the saved timeLength is checked to be at
        // least 2000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(root(recorder), R.id.record_stop_play_button);
        click(root(recorder), R.id.send_message_voice);
        type(dialog(), R.id.recordDialogText, "晨会录音");
        // Confirming the name dialog saves the recording and moves on to the record center.
        // Waiting for that start shows the save finished.
        click(dialog(), R.id.recordDialogCertain);
        waitStarted(AlbumRecordCenterActivity.class);
        JsonObject saved = store().find("programs", "name", "晨会录音");
        // A new recording is saved as a draft with auditStatus "0", the same value as the drafts
        // the other tests insert.
        assertEquals("0", Json.s(saved, "auditStatus"));
        assertTrue(Integer.parseInt(Json.s(saved, "timeLength")) >= 2000);
        assertEquals("kidstuff_radio.amr", store().file(Json.s(saved, "filePath")).name);
    }
}

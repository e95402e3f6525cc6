/*
 * Exercises the voice recorder from two entry points, and the picture post screen. Before each
 * test, the microphone and storage permissions are granted and external storage reports mounted.
 * recordASecond holds the shared record, pause and finish steps: it waits until the timer reads
 * one second, writes a small AMR-WB file to the path the recorder handed to the publish screen,
 * and launches that screen from the pending intent. Results travel back through deliver(), which
 * copies a finished screen's result code and intent to its caller's pending request, so the
 * recorder can finish and the web page can be told.
 */
package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.event.EventGraphicActivity;
import com.jallario.kidstuff.mystuff.event.EventRecordActivity;
import com.jallario.kidstuff.mystuff.event.EventWebActivity;
import com.jallario.kidstuff.mystuff.event.recoed.record.PublishEventRecordActivity;
import com.jallario.kidstuff.teacherradio.AlbumRecordCenterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** M7: record a voice clip and publish it (for an activity's page, or as a teacher's program); a picture post. */
public class RecordJobsTest extends UserTestBase {

    /** The phone has a mounted SD card and the user allowed the microphone and storage. */
    @Before
    public void microphoneAllowed() {
        // Granted on the application, so permission checks for these three report granted in every
        // test of the class.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Records for a second (the screen adds up the wall clock), pauses and taps "finish"; the microphone's
     * one-second AMR-WB file is written where the recorder was told.
     */
    private static PublishEventRecordActivity recordASecond(EventRecordActivity record) throws Exception {
        click(root(record), R.id.record_button);
        assertEquals("正在录制", text(root(record), R.id.record_text));
        // Each poll idles the main looper 200 ms so the screen's clock advances; the label
        // reaching 00:01 marks one second recorded.
        waitUntil("a second recorded", () -> {
            idleFor(200);
            return "00:01".equals(text(root(record), R.id.record_time));
        });
        click(root(record), R.id.record_button);
        assertEquals("录制已暂停", text(root(record), R.id.record_text));
        click(root(record), R.id.finish);
        // peek leaves the request pending, so launchForResult below can still read it and
        // deliver() can answer it later.
        Intent asked = shadowOf(record).peekNextStartedActivityForResult().intent;
        // The file is the 9-byte "#!AMR-WB\n" header followed by 50 blocks of one 0x14 byte and 32
        // zero bytes, 9 + 50 × 33 = 1659 bytes in all.
        try (FileOutputStream out = new FileOutputStream(asked.getStringExtra(PublishEventRecordActivity.KEY_RECORD_FILE_PATH))) {
            out.write("#!AMR-WB\n".getBytes("US-ASCII"));
            for (int i = 0; i < 50; i++) {
                out.write(0x14);
                out.write(new byte[32]);
            }
        }
        // The duration extra is compared with 1000, so the one second waited above must give at
        // least 1000.
        assertTrue(asked.getIntExtra(PublishEventRecordActivity.KEY_RECORD_FILE_DURATION, 0) >= 1000);
        return launchForResult(record, PublishEventRecordActivity.class);
    }

    @Test
    public void parentRecordsAClipForAnActivityPage() throws Exception {
        EventWebActivity event = openEvent(loginParent("13800000001"), "六一故事大王比赛");
        WebView web = web(event, R.id.webview);
        // The JavaScript interface named "mobile" is the activity itself, so the test calls its
        // bridge methods directly instead of running script.
        EventWebActivity bridge = (EventWebActivity) shadowOf(web).getJavascriptInterface("mobile");

        // Activity id 601 starts the recorder for a result; the same id has to come back in the
        // upload parameters.
        bridge.upLoadRecord("601");
        EventRecordActivity record = launchForResult(event, EventRecordActivity.class);
        assertEquals("点击开始录音,最多可以录制3分钟", text(root(record), R.id.record_text));
        PublishEventRecordActivity publish = recordASecond(record);
        type(root(publish), R.id.ed_title, "我的故事");
        click(root(publish), R.id.tv_publish);
        waitUntil("the clip uploaded", publish::isFinishing);
        // Results go back one hop at a time: publish to recorder, then recorder to the web screen,
        // and the recorder finishes on the first of these.
        deliver(record, publish);
        assertTrue(record.isFinishing());
        deliver(event, record);

        // Once the result is in, the page is told to run setUploadRecord, and getUpLoadParams
        // holds the JSON it reads: title, activity id, audioTime "1" for one second, and a stored
        // file id.
        assertEquals("JavaScript:setUploadRecord()", shadowOf(web).getLastLoadedUrl());
        JSONObject params = new JSONObject(bridge.getUpLoadParams());
        assertEquals("我的故事", params.getString("title"));
        assertEquals("601", params.getString("activityId"));
        assertEquals("1", params.getString("audioTime"));
        assertNotNull(store().file(params.getString("fileId")));
    }

    @Test
    public void teacherRecordsAProgramIntoTheRecordCenter() throws Exception {
        // The teacher reaches the recorder through the album record center, launched plainly
        // rather than for a result, and its prompt names a 15-minute limit instead of 3.
        click(root(loginTeacher()), R.id.button_send_teacher_album);
        AlbumRecordCenterActivity center = launch(AlbumRecordCenterActivity.class, waitStarted(AlbumRecordCenterActivity.class));
        click(root(center), R.id.createVoiceButton);
        EventRecordActivity record = launch(EventRecordActivity.class, waitStarted(EventRecordActivity.class));
        assertEquals("点击开始录音,最多可以录制15分钟", text(root(record), R.id.record_text));
        PublishEventRecordActivity publish = recordASecond(record);
        // In this flow the publish button reads "保存", and saving adds a program row named after
        // the title, with fileExt mp3 and a timeLength of at least 1000.
        assertEquals("保存", text(root(publish), R.id.tv_publish));
        type(root(publish), R.id.ed_title, "晨读");
        click(root(publish), R.id.tv_publish);
        waitUntil("the program saved", publish::isFinishing);
        JsonObject program = store().find("programs", "name", "晨读");
        assertEquals("mp3", program.get("fileExt").getAsString());
        assertTrue(Integer.parseInt(program.get("timeLength").getAsString()) >= 1000);
        assertNotNull(store().file(program.get("filePath").getAsString()));
        // recordASecond only peeked at the publish request, so it is still pending here for
        // deliver() to answer.
        deliver(record, publish);
        assertTrue(record.isFinishing());
    }

    @Test
    public void pictureNeedsTitleTextAndPicturesThenUploadsThem() throws Exception {
        loginParent("13800000001");
        // Publishing is checked in order: with no title the toast is "请输入标题"; with a title and
        // text but no picture it is "请选择图片".
        EventGraphicActivity post = launch(EventGraphicActivity.class);
        click(root(post), R.id.tv_publish);
        assertEquals("请输入标题", toast());
        type(root(post), R.id.et_title, "读书");
        type(root(post), R.id.et_context, "我读了三本书");
        click(root(post), R.id.tv_publish);
        assertEquals("请选择图片", toast());

        RecyclerView grid = (RecyclerView) root(post).findViewById(R.id.picture_grid_view);
        // The grid is laid out so its first cell exists; tapping its image asks the gallery for
        // pictures, which pickPictures answers with two PNG files.
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.img).performClick();
        pickPictures(post, "p1.png", "p2.png");
        click(root(post), R.id.tv_publish);
        waitUntil("the pictures uploaded", post::isFinishing);
        // On success the screen finishes with RESULT_OK and returns the title and one stored file
        // id per picture, two here.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        Intent back = shadowOf(post).getResultIntent();
        assertEquals("读书", back.getStringExtra(EventGraphicActivity.KEY_TITLE));
        ArrayList<String> ids = back.getStringArrayListExtra(EventGraphicActivity.KEY_FILE_ID_ARRAY_LIST);
        assertEquals(2, ids.size());
        for (String id : ids) assertNotNull(store().file(id));
    }
}

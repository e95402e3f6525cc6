/*
 * Drives the campus screens from the child tab: the feed with its notices and attendance, a voice
 * notice played through the shadow media player, and a paged notice list reloaded with a
 * pull-down. campus() is the shared entry; each test opens the feed through it and then follows
 * the activities started from there. Notices a test adds carry ids beginning with 900, so the
 * @After step can remove them and leave the seeded notices for the next test.
 */
package com.jallario.kidstuff.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.hardware.ParentHomeTestBase;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** H12 campus: the child's feed, the class notices (with voice playback) and the attendance timeline. */
public class CampusJobsTest extends ParentHomeTestBase {
    /**
     * Collects each data source the media player is given, so the test can count them and check
     * the URL that was played.
     */
    private final List<DataSource> played = new ArrayList<>();

    @After
    public void dropAddedNotice() {
        // Removes every notice whose id starts with 900, covering 9001 and 9002..9006 inserted by
        // the pull-down test. Seeded notices must not use that prefix or they would be deleted
        // too.
        store().remove("notices", n -> n.get("id").getAsString().startsWith("900"));
    }

    /**
     * Taps the campus icon on the child card and launches the activity that tap started. It then
     * waits until a seeded notice text appears, so callers always get a loaded feed.
     */
    private static CampusActivity campus() {
        click(root(childTab()), R.id.iv_campus);
        CampusActivity campus = follow(CampusActivity.class);
        waitUntil("the campus feed", () -> findTextWith(root(campus), "明天上午九点召开家长会") != null);
        return campus;
    }

    @Test
    public void theCampusShowsTheFeedNoticesAndAttendance() {
        CampusActivity campus = campus();
        assertNotNull(findTextWith(root(campus), "小明 入校"));
        assertNotNull(findText(root(campus), "00:15"));

        click(root(campus), R.id.campus_notice);
        CampusNoticeActivity notices = follow(CampusNoticeActivity.class);
        waitUntil("the class notices", () -> findTextWith(root(notices), "明天上午九点召开家长会") != null);
        assertNotNull(findText(root(notices), "#作业#"));
        assertNull(findTextWith(root(notices), "周五春游")); // not yet approved

        click(root(campus), R.id.campus_attendance);
        CampusAttendanceActivity attendance = follow(CampusAttendanceActivity.class);
        waitUntil("the attendance timeline", () -> findText(root(attendance), "07:45") != null);
        assertNotNull(findText(root(attendance), "入校"));
        assertNotNull(findText(root(attendance), "16:35"));
        View earlierYear = findText(root(attendance), "2024年05月");
        assertNotNull("a day of an earlier year shows its year", earlierYear);
        // The year label's parent row also holds the day number, so this checks that the group
        // from an earlier year shows day 20.
        assertEquals("20", text((View) earlierYear.getParent(), R.id.date_day));
    }

    @Test
    public void aVoiceNoticePlaysFromTheServerAndPausesOnASecondTap() {
        // The provider is called when a player gets a data source. It records the source and
        // reports a 15000 ms duration with no preparation delay, which matches the 00:15 label
        // waited for below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
        CampusActivity campus = campus();
        click(root(campus), R.id.campus_notice);
        CampusNoticeActivity notices = follow(CampusNoticeActivity.class);
        waitUntil("the voice notice", () -> findText(root(notices), "00:15") != null);
        // The first tap on the bubble starts playback; playing() then sees the voice icon's
        // animation running.
        root(notices).findViewById(R.id.bubble).performClick();
        waitUntil("the voice to play", () -> playing(notices));
        assertEquals(1, played.size());
        // The source is built from the server base URL, the download path and the voice id
        // audio-502.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "schcommonweb/weedfs/rdownload/audio-502"), played.get(0));

        // A second tap on the same bubble pauses playback, which stops the animation.
        root(notices).findViewById(R.id.bubble).performClick();
        waitUntil("the voice to pause", () -> !playing(notices));
    }

    /** The voice row shows its running animation while the notice plays. */
    private static boolean playing(CampusNoticeActivity notices) {
        Drawable shown = ((ImageView) root(notices).findViewById(R.id.voice_message)).getDrawable();
        return shown instanceof AnimationDrawable && ((AnimationDrawable) shown).isRunning();
    }

    /** After load-more, a pull-down asks for the first page again: the new notice goes on top once and nothing is repeated. */
    @Test
    public void aPullDownPutsANewNoticeOnTopOnce() {
        // Five extra notices, 9002..9006, with times 1700000000002..1700000000006, push the list
        // past its first page so that load-more has rows to fetch.
        for (int i = 2; i <= 6; i++) store().insert("notices", notice("900" + i, "往期通知" + i, 1700000000000L + i));
        CampusActivity campus = campus();
        XRecyclerView list = (XRecyclerView) root(campus).findViewById(R.id.campus_list);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage + 1); // the load-more footer, below the refresh header and the rows
        // Lets the scroll settle for 50 ms of looper time. The idle scroll state is then delivered
        // directly, since scrollToPosition alone does not report one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil("the older notices", () -> list.getAdapter().getItemCount() > firstPage);
        // The item count after load-more, including the list's header and footer rows; the final
        // check compares against it.
        int shown = list.getAdapter().getItemCount();
        // The new notice is stamped with the store's current time and is inserted only after the
        // older pages are loaded.
        store().insert("notices", notice("9001", "下周一开始穿夏季校服。", store().now()));

        list.scrollToPosition(0);
        list.refresh();
        waitUntil("the new notice", () -> findTextWith(root(campus), "下周一开始穿夏季校服") != null);
        // Exactly one more item than after load-more. This means the older pages were kept and no
        // row of the refreshed page was added twice.
        assertEquals(shown + 1, list.getAdapter().getItemCount());
    }

    /**
     * Builds a notice row in the shape the store holds: one receiver class code, sender 2, empty
     * voice fields, no images, auditStatus 4, and the given time as a decimal string.
     */
    private static JsonObject notice(String id, String content, long time) {
        JsonArray classes = new JsonArray();
        classes.add("S001/S001G1/S001G1C1");
        JsonObject notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("senderId", "2");
        notice.addProperty("senderName", "李老师");
        notice.addProperty("senderIcon", "img-avatar-2");
        notice.add("receiverOrgAllCodeList", classes);
        notice.addProperty("type", "通知");
        notice.addProperty("content", content);
        notice.addProperty("voice", "");
        notice.addProperty("voiceLength", "");
        notice.add("imageList", new JsonArray());
        notice.addProperty("createTime", String.valueOf(time));
        notice.addProperty("auditStatus", "4");
        return notice;
    }
}

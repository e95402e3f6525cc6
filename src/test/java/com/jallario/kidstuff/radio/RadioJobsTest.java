/*
 * Drives the radio features end to end under Robolectric: each test logs a parent in, walks from
 * the radio tab into the album, player, search, push, comment and share screens, and checks both
 * the views shown and the store rows that the app's requests change. The static helpers are
 * chained by the tests: view-tree searches (find, findTabs, findBanner, rowOf) locate widgets by
 * text, waiters repeat a check while the main looper runs, and the open and play helpers turn a
 * tap into the next started Intent and launch its activity. waitStarted reads one started Intent
 * per check and passes over other types, so tests ask for starts in the order the app makes them.
 * Tests that play audio first set a MediaInfoProvider so every source reports a fixed duration.
 */
package com.jallario.kidstuff.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.AppTestBase;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.RadioCollectTabActivity;
import com.jallario.kidstuff.pay.PayForYouzanActivity;
import com.jallario.kidstuff.presenter.player.MusicPlayService;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.radio.author.AuthorActivity;
import com.jallario.kidstuff.radio.banner.BannerDetailsActivity;
import com.jallario.kidstuff.radio.radio_comment.RadioCommentActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The radio jobs R1-R13, driven from the login through the radio tab (on a tall screen, so lists show their rows). */
@Config(qualifiers = "h1200dp")
public class RadioJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    static MainActivity loginParent() {
        // Every test reaches its screens from the MainActivity returned here, so tests that open
        // several albums reuse this one screen.
        return launch(MainActivity.class, loginOnly("13800000001"));
    }

    /** Lets frames run so lists lay out their rows. */
    static void frame() {
        // Advances the main looper's clock by 20 ms rather than only draining it, so layout passes
        // and delayed runnables due in that window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The first shown TextView under root whose text equals text, or null. */
    static TextView find(View root, String text) {
        // Hidden or gone subtrees are skipped whole, but only each view's own visibility flag is
        // checked, not whether the view lies on screen.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly, so a label that is cut short on screen must be given
        // as shown, with its trailing dots as in R1.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // The search is depth first in child order, so when a text appears twice the first one
            // in layout order wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView waitText(View root, String text) {
        // A one-slot array lets the lambda hand the found view back, because a captured local must
        // be effectively final.
        final TextView[] t = new TextView[1];
        waitUntil("\"" + text + "\" to show", () -> {
            // Each check first lets frames run, so a list that has just received data binds its
            // rows before the tree is searched.
            frame();
            return (t[0] = find(root, text)) != null;
        });
        return t[0];
    }

    /** Taps v as a finger would: the nearest view that takes clicks, or the list row that holds it. */
    static void tapRow(View v) {
        // The climb starts from the text view itself, so v is tapped directly when it has its own
        // click listener.
        while (!v.hasOnClickListeners()) {
            // Rows of an AdapterView have no listener of their own, so the parent's item click is
            // fired with the row's position and id, as a real tap on a ListView or GridView would.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) v.getParent();
                int pos = av.getPositionForView(v);
                av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // Precondition: some ancestor takes clicks or sits in an AdapterView; otherwise the
            // climb reaches the decor view, whose parent is not a View, and the cast throws.
            v = (View) v.getParent();
        }
        // performClick runs the listener at once, and idling afterwards runs whatever it posted,
        // such as a startActivity or a request callback.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent waitStarted(Class<?> type) { // one start per poll; needs a component
        final Intent[] i = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            Intent n = nextStarted();
            // getComponent must be non-null, so an implicit Intent such as the share chooser would
            // throw here; waitShared matches those by action instead. A start of another type
            // leaves the slot empty, and the next check reads the next start.
            if (n != null && n.getComponent().getClassName().equals(type.getName())) i[0] = n;
            return i[0] != null;
        });
        return i[0];
    }

    // ------------------------------------------------------------------ jobs

    /** R1: the radio tab shows the school's stations as labels and the first station's albums. */
    @Test
    public void r1SchoolRadioShowsStationsAndAlbums() {
        MainActivity main = loginParent();
        View d = root(main);
        // The station tabs are counted only after this label shows, so they have been filled by
        // the time of the check.
        waitText(d, "实验小学红领巾电...");
        TabLayout labels = d.findViewById(R.id.lebel_tabs);
        // The fixture school has two stations; the second tab is selected below to switch the
        // album grid.
        assertEquals(2, labels.getTabCount());
        assertEquals("实验小学的校园广播，每天播出校园新闻和优秀作品。", text(d, R.id.radio_details_text));
        tapRow(waitText(d, "校园新闻"));
        Intent detail = waitStarted(AlbumDetailActivity.class);
        // The album row passes the album's id as a string extra; 301 is the same album R4 opens.
        assertEquals("301", detail.getStringExtra("id"));
        // Selecting the second label switches the grid to that station, which the wait proves with
        // a title only that station has.
        labels.getTabAt(1).select();
        waitText(d, "一年级童话");
    }

    /** R2: children's radio: hot sections and their "more" list, recommend, categories. */
    @Test
    public void r2ChildrensRadioHotRecommendCategories() {
        MainActivity main = loginParent();
        View d = root(main);
        ((ViewPager) d.findViewById(R.id.view_page_radio)).setCurrentItem(1);
        TextView hot = waitText(d, "热门专辑");
        // The title's direct parent is its section header, so this section's own more button is
        // clicked and not another section's.
        View section = (View) hot.getParent();
        section.findViewById(R.id.tv_more).performClick();
        Intent more = waitStarted(HotAlbumListActivity.class);
        // Robolectric does not start activities from startActivity, so the captured Intent is
        // launched by hand.
        HotAlbumListActivity list = launch(HotAlbumListActivity.class, more);
        tapRow(waitText(root(list), "快乐儿歌"));
        assertEquals("313", waitStarted(AlbumDetailActivity.class).getStringExtra("id"));

        // The children's sub tabs are located by their first label; index 0 is the recommend page
        // and index 2 the category grid whose row is tapped below.
        TabLayout sub = findTabs(d, "推荐");
        sub.getTabAt(0).select();
        waitText(d, "经典安徒生童话故事。");
        sub.getTabAt(2).select();
        tapRow(waitText(d, "童话"));
        ChildrenRadioAlbumActivity albums = launch(ChildrenRadioAlbumActivity.class, waitStarted(ChildrenRadioAlbumActivity.class));
        waitText(root(albums), "格林童话");
        waitText(root(albums), "安徒生童话");
    }

    /**
     * Uses the same depth-first walk as find, but matches a TabLayout by the text of its first
     * tab, which tells the outer station tabs apart from the inner children's tabs. Unlike find,
     * it ignores visibility, so a tab strip on an offscreen page can still be returned.
     */
    static TabLayout findTabs(View root, String firstTab) {
        if (root instanceof TabLayout) {
            TabLayout t = (TabLayout) root;
            if (t.getTabCount() > 0 && firstTab.equals(String.valueOf(t.getTabAt(0).getText()))) return t;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TabLayout t = findTabs(g.getChildAt(i), firstTab);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** R3: search from the radio tab; no match shows the empty state, a keyword lists the matching albums. */
    @Test
    public void r3SearchAlbums() {
        MainActivity main = loginParent();
        View d = root(main);
        // Waiting for the grid makes sure the radio tab has loaded before its search icon is used.
        waitText(d, "校园新闻");
        click(d, R.id.iv_search);
        AlbumSearchActivity search = launch(AlbumSearchActivity.class, waitStarted(AlbumSearchActivity.class));
        View s = root(search);
        enter(s, "没有这个");
        XRecyclerView list = s.findViewById(R.id.recyclerview);
        // A keyword with no hits makes the list report one empty-state entry instead of rows.
        waitUntil("the empty state", () -> list.getEmptyCount() == 1);
        enter(s, "国学");
        // The result header counts the matches: one school album for this keyword.
        waitText(s, "共1个专辑");
        tapRow(waitText(s, "国学经典诵读"));
        assertEquals("302", waitStarted(AlbumDetailActivity.class).getStringExtra("id"));

        ((ViewPager) d.findViewById(R.id.view_page_radio)).setCurrentItem(1);
        click(d, R.id.iv_search);
        View tp = root(launch(AlbumSearchActivity.class, waitStarted(AlbumSearchActivity.class)));
        enter(tp, "童话");
        waitText(tp, "共2个专辑");
        waitText(tp, "格林童话");
    }

    static void enter(View root, String keyword) {
        // The text is set first and Enter is then sent as a down and an up event, because a key
        // listener may act on either half of the press.
        TextView box = root.findViewById(R.id.et_context);
        box.setText(keyword);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Idling runs the callbacks that the search posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** R4: an album opens with its detail, its programs and its introduction. */
    @Test
    public void r4AlbumDetailProgramsAndIntro() {
        View a = root(openSchoolAlbum(loginParent(), "校园新闻"));
        waitText(a, "共2集");
        waitText(a, "第一周校园新闻");
        waitText(a, "第二周校园新闻");
        assertEquals("实验小学红领巾电台", text(a, R.id.category_detail_album));
        // The expected play count is read from the store at run time and not fixed in the test, so
        // the check does not depend on the fixture's value; the suffix is the unit shown after the
        // number.
        String times = store().find("albums", "id", "301").get("times").getAsString() + "次";
        waitUntil("the play count", () -> times.equals(text(a, R.id.count_detail_album)));
        ((ViewPager) a.findViewById(R.id.view_page_album)).setCurrentItem(1);
        waitText(a, "每周校园新闻汇总。");
    }

    // ------------------------------------------------------------------ album helpers

    /** Opens a school album from the radio tab's grid. */
    static AlbumDetailActivity openSchoolAlbum(MainActivity main, String title) {
        // The title must be visible in the radio tab's current station, so callers select the
        // second label first when the album belongs there, as R7 does.
        tapRow(waitText(root(main), title));
        return launch(AlbumDetailActivity.class, waitStarted(AlbumDetailActivity.class));
    }

    /** Opens a children's album from the recommend list. */
    static AlbumDetailActivity openChildrensAlbum(MainActivity main, String title) {
        // Unlike openSchoolAlbum, this goes through childrensAlbum, whose Intent R11 also uses
        // directly to build the screen with its own controller.
        return launch(AlbumDetailActivity.class, childrensAlbum(main, title));
    }

    static Intent childrensAlbum(MainActivity main, String title) {
        View d = root(main);
        ((ViewPager) d.findViewById(R.id.view_page_radio)).setCurrentItem(1);
        // Waiting for the hot section makes sure the children's page has loaded before its tabs
        // are looked up; otherwise findTabs would return null and the select would throw.
        waitText(d, "热门专辑");
        findTabs(d, "推荐").getTabAt(0).select();
        tapRow(waitText(d, title));
        return waitStarted(AlbumDetailActivity.class);
    }

    static PlayingActivity play(AlbumDetailActivity album, String program) {
        tapRow(waitText(root(album), program));
        // The player is launched from the very Intent the album started, so it gets the extras the
        // album put on it.
        return launch(PlayingActivity.class, waitStarted(PlayingActivity.class));
    }

    static long clicks(String programId) {
        // The store keeps clickTimes as a string, so it is parsed before tests compare it with a
        // count taken earlier.
        return Long.parseLong(store().find("programs", "id", programId).get("clickTimes").getAsString());
    }

    static int pushes(String programId) {
        // Counts every push row for the program, so tests compare against a count taken before the
        // action and not against a fixed number.
        return store().where("pushes", x -> programId.equals(x.get("programId").getAsString())).size();
    }

    static View dialog(AppCompatActivity host, String tag) {
        final DialogFragment[] f = new DialogFragment[1];
        // The wait lasts until the fragment with this tag is attached and has built its Dialog;
        // checking only the fragment could return while getDialog is still null.
        waitUntil(tag + " to show", () -> (f[0] = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null);
        // The dialog window's decor view is returned so the dialog's widgets can be found by id.
        return f[0].getDialog().getWindow().getDecorView();
    }

    static View childDialog(DialogFragment parent, String tag) {
        final DialogFragment[] f = new DialogFragment[1];
        // Dialogs opened from another dialog fragment live in that fragment's child
        // FragmentManager, so a lookup in the activity's manager would never find them.
        waitUntil(tag + " to show", () -> (f[0] = (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null);
        return f[0].getDialog().getWindow().getDecorView();
    }

    /** R5: a program row plays in the player; pause, next, previous, list loop; each start counts one play. */
    @Test
    public void r5PlayProgramsAndCountPlays() {
        // Every source reports a 180 second duration with no preparation delay, so playback starts
        // at once and a 181 second idle later runs past a program's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        AlbumDetailActivity album = openSchoolAlbum(main, "校园新闻");
        // The count is taken before playing, so the check below expects exactly one more play.
        long before = clicks("401");
        PlayingActivity player = play(album, "第一周校园新闻");
        View p = root(player);
        // The manager is a process-wide instance, so its state shows whatever the player screen
        // started.
        MusicPlayerManager m = MusicPlayerManager.getManagerInstance();
        waitUntil("playing", () -> m.getPlayState() == MusicPlayerManager.PLAYING_START);
        assertEquals("第一周校园新闻", text(p, R.id.tv_program_title));
        assertEquals("校园新闻", text(p, R.id.tv_album_title));
        waitUntil("the play counted", () -> clicks("401") == before + 1);

        // The play button toggles: the first click pauses and the second resumes, and the state is
        // asserted right away with no wait.
        click(p, R.id.musics_player_play_ctrl_btn);
        assertEquals(MusicPlayerManager.PLAYING_PAUSE, m.getPlayState());
        click(p, R.id.musics_player_play_ctrl_btn);
        assertEquals(MusicPlayerManager.PLAYING_START, m.getPlayState());
        click(p, R.id.musics_player_play_next_btn);
        waitUntil("the next program", () -> "第二周校园新闻".equals(text(p, R.id.tv_program_title)));
        click(p, R.id.musics_player_play_prev_btn);
        waitUntil("the previous program", () -> "第一周校园新闻".equals(text(p, R.id.tv_program_title)));
        // Going back from the first program wraps to the last of this album's two programs, which
        // is the list loop.
        click(p, R.id.musics_player_play_prev_btn);
        waitUntil("the list to loop to its end", () -> "第二周校园新闻".equals(text(p, R.id.tv_program_title)));
        waitUntil("playing", () -> m.getPlayState() == MusicPlayerManager.PLAYING_START);
        // Idling 181 seconds of clock, one past the 180 second duration, lets the second program
        // finish so the list moves on and wraps to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        waitUntil("the list to go on after the end", () -> "第一周校园新闻".equals(text(p, R.id.tv_program_title)));

        // Back in the album, the floating player shows and opens the player.
        MusicFloatView ball = null;
        // The floating ball is added straight to the WindowManager and not to the activity's
        // views, so it is looked for among the shadow window manager's views; the last match is
        // kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(album.getWindowManager())).getViews()) if (v instanceof MusicFloatView) ball = (MusicFloatView) v;
        assertNotNull(ball);
        // Tapping the ball starts PlayingActivity again, which the wait confirms without launching
        // it.
        ball.performClick();
        waitStarted(PlayingActivity.class);
    }

    /** An album opened again plays the program tapped there, not the one it last started. */
    @Test
    public void albumOpenedAgainPlaysTheTappedProgram() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        MusicPlayerManager m = MusicPlayerManager.getManagerInstance();
        play(openSchoolAlbum(main, "校园新闻"), "第一周校园新闻");
        waitUntil("playing", () -> m.getPlayState() == MusicPlayerManager.PLAYING_START);
        // A second detail screen for the same album is opened while the first program still plays.
        AlbumDetailActivity again = openSchoolAlbum(main, "校园新闻");
        play(again, "第二周校园新闻");
        waitUntil("the second program", () -> "第二周校园新闻".equals(m.getCurrentPlayModel().getTitle()));
        // The second program is current now; tapping the first one on the same screen must switch
        // both the manager and the title back to it.
        View p = root(play(again, "第一周校园新闻"));
        waitUntil("playing", () -> m.getPlayState() == MusicPlayerManager.PLAYING_START);
        assertEquals("第一周校园新闻", m.getCurrentPlayModel().getTitle());
        assertEquals("第一周校园新闻", text(p, R.id.tv_program_title));
    }

    /** R6: push now from a program row, from the player and in a batch; the card records each push. */
    @Test
    public void r6PushProgramsNow() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        AlbumDetailActivity album = openChildrensAlbum(main, "安徒生童话");
        View a = root(album);
        TextView row = waitText(a, "海的女儿");
        int first = pushes("411");
        // The row's own push button pushes at once without opening the player, and the row is
        // found from the title so this program's button is the one used.
        rowOf(row).findViewById(R.id.tuisong_button_item_detail_radio).performClick();
        waitUntil("the push of 海的女儿", () -> pushes("411") == first + 1);

        PlayingActivity player = play(album, "丑小鸭");
        int second = pushes("412");
        waitUntil("playing", () -> MusicPlayerManager.getManagerInstance().getPlayState() != 0);
        click(root(player), R.id.ll_tuisong);
        waitUntil("the push of 丑小鸭", () -> pushes("412") == second + 1);

        // A school album is used for the batch push, opened from the same main screen.
        AlbumDetailActivity school = openSchoolAlbum(main, "国学经典诵读");
        int third = pushes("403");
        waitText(root(school), "三字经（一）");
        click(root(school), R.id.piliangtuisong_radio);
        RadioSendActivity send = launch(RadioSendActivity.class, waitStarted(RadioSendActivity.class));
        View s = root(send);
        waitText(s, "三字经（一）");
        // Select all and send push every program of the album; only program 403's count is
        // checked.
        click(s, R.id.button_select_all_radio);
        click(s, R.id.button_send_radio);
        waitUntil("the batch push", () -> pushes("403") == third + 1);
        // The batch screen finishes itself after the push.
        waitUntil("the batch screen to close", send::isFinishing);
    }

    /** R7: schedule a weekly push of an album to the card, then turn it off. */
    @Test
    public void r7ScheduledPush() {
        MainActivity main = loginParent();
        // The album belongs to the second station, so the label tab is switched only after the
        // grid has first loaded.
        waitText(root(main), "校园新闻");
        ((TabLayout) root(main).findViewById(R.id.lebel_tabs)).getTabAt(1).select();
        AlbumDetailActivity album = openSchoolAlbum(main, "一年级童话");
        View a = root(album);
        waitText(a, "小兔子乖乖");
        click(a, R.id.dingyue_radio);
        View set = dialog(album, "PushSettingDialogFragment");
        // Turning the switch on and confirming with no time chosen is refused with a toast, and
        // the dialog stays open for the steps below.
        click(set, R.id.iv_push_switch);
        click(set, R.id.tv_action_confirm);
        assertEquals("请选择推送时间", ShadowToast.getTextOfLatestToast());
        click(set, R.id.rl_push_layout);
        DialogFragment setting = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("PushSettingDialogFragment");
        // The time picker is a child dialog of the setting dialog, so it is looked up through the
        // setting fragment.
        View time = childDialog(setting, "PushTimeDialogFragment");
        TimePicker picker = time.findViewById(R.id.time_picker);
        // 7 and 30 are shown padded as 07:30 and stored with seconds as 07:30:00.
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        click(time, R.id.tv_action_confirm);
        assertEquals("07:30", text(set, R.id.tv_time));
        click(set, R.id.rl_repeat_layout);
        View week = childDialog(setting, "PushWeekDialogFragment");
        // The week dialog opens with Monday to Friday chosen; tapping Saturday adds it, so six
        // days are shown as a comma list.
        tapRow(waitText(week, "周六"));
        click(week, R.id.tv_action_confirm);
        assertEquals("周一,周二,周三,周四,周五,周六", text(set, R.id.tv_repeat));
        click(set, R.id.tv_action_confirm);
        waitUntil("the push task", () -> task("303") != null);
        JsonObject task = task("303");
        assertEquals("07:30:00", task.get("time").getAsString());
        // Days are stored as numbers starting with 1 for Monday, so Monday to Saturday becomes
        // 1,2,3,4,5,6.
        assertEquals("1,2,3,4,5,6", task.get("week").getAsString());
        waitUntil("已开通", () -> text(a, R.id.ainxin_dingyue_text_radio).startsWith("已开通"));
        // hasSelecteWeeks is a field of the album screen; six entries show that the screen read
        // back the days it had just saved.
        waitUntil("the push detail read again", () -> album.hasSelecteWeeks.size() == 6);

        click(a, R.id.dingyue_radio);
        View again = dialog(album, "PushSettingDialogFragment");
        assertEquals("07:30", text(again, R.id.tv_time));
        // Reopening shows the saved time; switching off and confirming deletes the task row.
        click(again, R.id.iv_push_switch);
        click(again, R.id.tv_action_confirm);
        waitUntil("the push task to go", () -> task("303") == null);
        waitUntil("自动推送", () -> "自动推送".equals(text(a, R.id.ainxin_dingyue_text_radio)));
    }

    /** R8: the subscriptions screen lists the albums pushed weekly, per radio, and cancels one. */
    @Test
    public void r8Subscriptions() {
        // Two push tasks are put straight into the store before login, one for a school album and
        // one for a children's album on the same card, so each page of the subscriptions screen
        // has a row.
        store().insert("pushTasks", row("albumId", "302", "serialNumber", "RC100001", "userId", "1", "time", "08:00:00", "week", "1"));
        store().insert("pushTasks", row("albumId", "313", "serialNumber", "RC100001", "userId", "1", "time", "20:00:00", "week", "7"));
        MainActivity main = loginParent();
        View d = root(main);
        waitText(d, "校园新闻");
        click(d, R.id.subscribe);
        RadioCollectTabActivity subs = launch(RadioCollectTabActivity.class, waitStarted(RadioCollectTabActivity.class));
        View s = root(subs);
        TextView school = waitText(s, "国学经典诵读");
        // rowOf climbs to the list row, so the delete button of this album's row is the one
        // clicked.
        rowOf(school).findViewById(R.id.delete).performClick();
        waitUntil("the school subscription to go", () -> task("302") == null);
        ((ViewPager) s.findViewById(R.id.vp)).setCurrentItem(1);
        TextView tp = waitText(s, "快乐儿歌");
        rowOf(tp).findViewById(R.id.delete).performClick();
        waitUntil("the children's subscription to go", () -> task("313") == null);
    }

    static JsonObject task(String albumId) {
        // Returns the first task for the album; tests wait for null to see that a delete went
        // through.
        return store().first("pushTasks", t -> albumId.equals(t.get("albumId").getAsString()));
    }

    /** The list row that holds v. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static boolean requested(String path) {
        // Scans the store's request log for a POST to this exact path; the trailing space keeps a
        // longer path with the same start from matching.
        for (String line : store().log()) if (line.startsWith("POST /" + path + " ")) return true;
        return false;
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value, so ("a", "1", "b", "2") gives {a: "1", b: "2"}; an
        // odd count fails on the missing value.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** R9: the author card of a children's album opens the author page with the author's albums. */
    @Test
    public void r9AuthorPage() {
        MainActivity main = loginParent();
        AlbumDetailActivity album = openChildrensAlbum(main, "安徒生童话");
        View a = root(album);
        ((ViewPager) a.findViewById(R.id.view_page_album)).setCurrentItem(1);
        waitText(a, "故事姐姐");
        a.findViewById(R.id.rl_author_layout).performClick();
        AuthorActivity author = launch(AuthorActivity.class, waitStarted(AuthorActivity.class));
        View au = root(author);
        // The author page heads its list with the album count, three here.
        waitText(au, "专辑(3)");
        waitText(au, "简介：专注儿童故事十年，陪伴孩子每一个夜晚。");
        tapRow(waitText(au, "成语故事精讲"));
        assertEquals("312", waitStarted(AlbumDetailActivity.class).getStringExtra("id"));
    }

    /** R10: the player's comments list the family's children first; a like is recorded and counted. */
    @Test
    public void r10CommentsAndLikes() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        AlbumDetailActivity album = openChildrensAlbum(main, "安徒生童话");
        long before = clicks("411");
        PlayingActivity player = play(album, "海的女儿");
        waitUntil("the play counted", () -> clicks("411") == before + 1);
        click(root(player), R.id.ll_comment);
        Intent in = waitStarted(RadioCommentActivity.class);
        // Children's programs open comments with sourceType 2, while the school test below expects
        // 1.
        assertEquals("2", in.getStringExtra("sourceType"));
        RadioCommentActivity comments = launch(RadioCommentActivity.class, in);
        View c = root(comments);
        // The family's own child carries a suffix on its name and is checked first.
        waitText(c, "小明(我的孩子)");
        TextView other = waitText(c, "小刚");
        View row = rowOf(other);
        TextView likes = row.findViewById(R.id.like_the_number);
        assertEquals("5", likes.getText().toString());
        row.findViewById(R.id.like_layout).performClick();
        // The like row is found by comment id 702, since the screen shows no id.
        waitUntil("the like", () -> store().first("likes", l -> "702".equals(l.get("commentId").getAsString())) != null);
        // The same TextView goes from 5 to 6 without the list being reloaded.
        waitUntil("the count", () -> "6".equals(likes.getText().toString()));
    }

    /** R11: a paid album lets only its first program be tried; the shop opens and the album stays locked. */
    @Test
    public void r11PaidAlbumTrialAndShop() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        // The screen is built with its own controller instead of launch, so the test can later
        // pause, resume and destroy it.
        ActivityController<AlbumDetailActivity> opened = Robolectric.buildActivity(AlbumDetailActivity.class,
                childrensAlbum(main, "成语故事精讲")).setup();
        AlbumDetailActivity album = opened.get();
        View a = root(album);
        // The children's list put need_pay on the Intent for this paid album.
        assertTrue(album.getIntent().getBooleanExtra("need_pay", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.priceLayout).getVisibility());
        assertEquals("9.9", text(a, R.id.priceRadio));
        assertEquals(View.GONE, a.findViewById(R.id.dingyue_radio).getVisibility());
        // A program after the trial one is a disabled row.
        assertTrue(!rowOf(waitText(a, "亡羊补牢")).isEnabled());
        TextView trial = waitText(a, "试听");
        trial.performClick();
        PlayingActivity player = launch(PlayingActivity.class, waitStarted(PlayingActivity.class));
        // A trial gives the manager a list of one program, so next and previous cannot reach the
        // locked ones.
        assertEquals(1, MusicPlayerManager.getManagerInstance().getPlayerModels().size());
        waitUntil("the trial", () -> "守株待兔".equals(text(root(player), R.id.tv_program_title)));
        // Pushing is hidden during a trial; INVISIBLE keeps the button's space.
        assertEquals(View.INVISIBLE, root(player).findViewById(R.id.ll_tuisong).getVisibility());

        // The tap waits until the pay button is enabled.
        waitUntil("the pay button", () -> a.findViewById(R.id.payButton).isEnabled());
        click(a, R.id.payButton);
        Intent shop = waitStarted(PayForYouzanActivity.class);
        // Only the end of the shop URL is checked, with the album id in its query, so the host
        // part may vary.
        assertTrue(shop.getStringExtra("youzan-url").endsWith("wisdomradio/static/shop.html?albumId=312"));
        PayForYouzanActivity pay = launch(PayForYouzanActivity.class, shop);
        // The pay screen's content is a WebView that is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil("the shop page", () -> shop.getStringExtra("youzan-url").equals(shadowOf(web).getLastLoadedUrl()));

        // Nothing was paid: back on the album, the detail still asks for payment.
        opened.pause().resume();
        waitUntil("the detail read again", () -> a.findViewById(R.id.payButton).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.priceLayout).getVisibility());
        // No order row exists for the album, which is why the price must still show.
        assertTrue(store().where("orders", o -> "312".equals(o.get("albumId").getAsString())).isEmpty());
        // The screen is torn down explicitly because it was built with its own controller rather
        // than through launch.
        opened.pause().stop().destroy();
    }

    /** R12: an album and a playing program are shared through the share board. */
    @Test
    public void r12ShareAlbumAndProgram() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        AlbumDetailActivity album = openSchoolAlbum(main, "校园新闻");
        click(root(album), R.id.share);
        // The share board is the latest Dialog; the entry is found by its label, and tapRow climbs
        // to its clickable cell.
        tapRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友"));
        String shared = waitShared();
        // The shared text must hold the album title and a link with the album id and type 1.
        assertTrue(shared, shared.contains("校园新闻") && shared.contains("albumShare/index.html?albumId=301&type=1"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        PlayingActivity player = play(album, "第二周校园新闻");
        waitUntil("playing", () -> MusicPlayerManager.getManagerInstance().getPlayState() != 0);
        click(root(player), R.id.share);
        tapRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈"));
        shared = waitShared();
        // The program share links by programId 402 to the detail page, not to the album's index
        // page.
        assertTrue(shared, shared.contains("第二周校园新闻") && shared.contains("albumShare/detail.html?programId=402&type=1"));
    }

    static String waitShared() {
        final Intent[] i = new Intent[1];
        waitUntil("the share sheet", () -> {
            Intent n = nextStarted();
            if (n != null && Intent.ACTION_CHOOSER.equals(n.getAction())) i[0] = n;
            return i[0] != null;
        });
        // The chooser wraps the real send Intent in EXTRA_INTENT, so the shared text is read from
        // that inner Intent's EXTRA_TEXT.
        return ((Intent) i[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The older album screens (started by Android) play through the music service they bind. */
    static void serveMusicService() {
        // A real MusicPlayService is created and its binder is registered with the shadow
        // application, so a bindService call for that component is handed this binder.
        IBinder binder = Robolectric.buildService(MusicPlayService.class).create().get().onBind(null);
        // R13 and the error test call this before launching the older screens.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicPlayService.class), binder);
    }

    /** R13: the older school and children's album screens list programs and subscribe/unsubscribe the album. */
    @Test
    public void r13OlderAlbumScreens() {
        loginParent();
        serveMusicService();
        // These screens take albumId and radioTitle extras, unlike AlbumDetailActivity's id extra.
        RadioDetailActivity school = launch(RadioDetailActivity.class, new Intent(app(), RadioDetailActivity.class)
                .putExtra("albumId", "302").putExtra("radioTitle", "国学经典诵读"));
        View s = root(school);
        waitText(s, "三字经（一）");
        // The button label flips between the subscribe and cancel texts as the collection row is
        // added and removed.
        assertEquals("订阅专辑", text(s, R.id.ainxin_dingyue_text_radio));
        click(s, R.id.dingyue_radio);
        waitUntil("the subscription", () -> collected("302"));
        waitUntil("取消订阅", () -> "取消订阅".equals(text(s, R.id.ainxin_dingyue_text_radio)));
        click(s, R.id.dingyue_radio);
        waitUntil("the subscription to go", () -> !collected("302"));

        RadioChildrenDetailActivity tp = launch(RadioChildrenDetailActivity.class, new Intent(app(), RadioChildrenDetailActivity.class)
                .putExtra("albumId", "314").putExtra("radioTitle", "格林童话"));
        View t = root(tp);
        waitText(t, "白雪公主");
        click(t, R.id.dingyue_radio);
        waitUntil("the children's subscription", () -> collected("314"));
        waitUntil("取消订阅", () -> "取消订阅".equals(text(t, R.id.ainxin_dingyue_text_radio)));
        click(t, R.id.dingyue_radio);
        waitUntil("the children's subscription to go", () -> !collected("314"));
    }

    static boolean collected(String albumId) {
        // The older screens record subscriptions as rows in collections, separate from push tasks.
        return store().first("collections", c -> albumId.equals(c.get("albumId").getAsString())) != null;
    }

    // ------------------------------------------------------------------ rules and branches

    /** Banners of the children's radio open their link: a web page, an album or an author. */
    @Test
    public void bannerTapsOpenTheirLinks() {
        MainActivity main = loginParent();
        View d = root(main);
        ((ViewPager) d.findViewById(R.id.view_page_radio)).setCurrentItem(1);
        waitText(d, "热门专辑");
        // Sub page 1 of the children's radio is taken from the fragment factory; its first banner
        // links to an author, whose id is sent in extra_key_author_id.
        tapBanner(FragmentFactory.getRadioChildrenTypeFragmentAt(1).getView(), 0);
        assertEquals("au1", waitStarted(AuthorActivity.class).getStringExtra("extra_key_author_id"));
        findTabs(d, "推荐").getTabAt(0).select();
        waitText(d, "经典安徒生童话故事。");
        View recommend = FragmentFactory.getRadioChildrenTypeFragmentAt(0).getView();
        // On the recommend page, banner 1 links to an album and banner 0 to a web page.
        tapBanner(recommend, 1);
        Intent album = waitStarted(AlbumDetailActivity.class);
        assertEquals("311", album.getStringExtra("id"));
        assertEquals("2", album.getStringExtra("sourceType"));
        tapBanner(recommend, 0);
        Intent page = waitStarted(BannerDetailsActivity.class);
        assertEquals("六一儿童节", page.getStringExtra("title"));
        BannerDetailsActivity details = launch(BannerDetailsActivity.class, page);
        WebView web = details.findViewById(R.id.my_webview);
        // The details screen loads the URL it was given, unchanged.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the banner page of the given image, once the banner holds the server's images. */
    static void tapBanner(View root, int image) {
        final Banner[] b = new Banner[1];
        waitUntil("the banners", () -> {
            frame();
            b[0] = findBanner(root);
            // The banner's pager is its first child; the wait ends when that pager holds 4 pages.
            return b[0] != null && ((ViewPager) b[0].getChildAt(0)).getAdapter().getCount() == 4;
        });
        // A finger on the banner stops it turning its pages.
        b[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewPager pager = (ViewPager) b[0].getChildAt(0);
        // Jumping without a smooth scroll leaves the page at rest at once; image n is page n + 1
        // because the pager has a page before the first image.
        pager.setCurrentItem(image + 1, false);
        frame();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset;
            // children are not kept in page order, so each one is checked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no child lines up with the scroll after the frame.
        throw new AssertionError("no banner page shown");
    }

    static Banner findBanner(View v) {
        if (v instanceof Banner) return (Banner) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Banner b = findBanner(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /** A children's album is scheduled through the children's radio endpoint, with the Monday-Friday default. */
    @Test
    public void childrensAlbumScheduleUsesItsOwnEndpoint() {
        MainActivity main = loginParent();
        AlbumDetailActivity album = openChildrensAlbum(main, "安徒生童话");
        waitText(root(album), "丑小鸭");
        click(root(album), R.id.dingyue_radio);
        View set = dialog(album, "PushSettingDialogFragment");
        click(set, R.id.iv_push_switch);
        click(set, R.id.rl_push_layout);
        DialogFragment setting = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("PushSettingDialogFragment");
        View time = childDialog(setting, "PushTimeDialogFragment");
        ((TimePicker) time.findViewById(R.id.time_picker)).setCurrentHour(19);
        click(time, R.id.tv_action_confirm);
        click(set, R.id.rl_repeat_layout);
        // The week dialog is confirmed untouched, so its Monday to Friday default is saved.
        click(childDialog(setting, "PushWeekDialogFragment"), R.id.tv_action_confirm);
        click(set, R.id.tv_action_confirm);
        waitUntil("the push task", () -> task("311") != null);
        // The untouched default is stored as 1,2,3,4,5.
        assertEquals("1,2,3,4,5", task("311").get("week").getAsString());
        assertTrue(requested("wisdomradio/phone/tp/push/task/setTime"));
        // Removes the task row this test created.
        store().remove("pushTasks", t -> "311".equals(t.get("albumId").getAsString()));
    }

    /** A school program's comments and likes go to the school endpoints. */
    @Test
    public void schoolProgramCommentsUseTheSchoolEndpoints() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity main = loginParent();
        PlayingActivity player = play(openSchoolAlbum(main, "校园新闻"), "第一周校园新闻");
        click(root(player), R.id.ll_comment);
        Intent in = waitStarted(RadioCommentActivity.class);
        // A school program opens comments with sourceType 1.
        assertEquals("1", in.getStringExtra("sourceType"));
        View c = root(launch(RadioCommentActivity.class, in));
        rowOf(waitText(c, "小刚")).findViewById(R.id.like_layout).performClick();
        waitUntil("the like", () -> store().first("likes", l -> "703".equals(l.get("commentId").getAsString())) != null);
        assertTrue(requested("wisdomschool/phone/comment/addLikeNum"));
        // Removes the like row this test created.
        store().remove("likes", l -> "703".equals(l.get("commentId").getAsString()));
    }

    /** A program the player can't stream is fetched; when that fails too, the player says so. */
    @Test
    public void aProgramThatCannotBeFetchedReportsTheError() {
        // Every source reports a two minute duration and raises a server-died error one second
        // into playback, so each play attempt fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120000, 0);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
            return info;
        });
        JsonObject program = store().first("programs", p -> "402".equals(p.get("id").getAsString()));
        // The program's filePath is changed for this test; the finally block restores the fixture
        // value even when a wait fails.
        program.addProperty("filePath", "gone-402");
        try {
            loginParent();
            serveMusicService();
            RadioDetailActivity school = launch(RadioDetailActivity.class, new Intent(app(), RadioDetailActivity.class)
                    .putExtra("albumId", "301").putExtra("radioTitle", "校园新闻"));
            // Rows of the older list take clicks on the row itself.
            rowOf(waitText(root(school), "第二周校园新闻")).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the error a second in
            waitUntil("the error", () -> {
                // The error shows as a broadcast with this action; the shadow application keeps
                // every broadcast sent, so an earlier one still counts.
                for (Intent sent : shadowOf(app()).getBroadcastIntents())
                    if ("ACTION_MUSIC_STATUS_ERROR".equals(sent.getAction())) return true;
                return false;
            });
        } finally {
            program.addProperty("filePath", "audio-402");
        }
    }
}

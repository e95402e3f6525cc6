/*
 * Walks the home screen and the child's screens, starting from a login through the base class
 * helpers. login starts the home, and childTab waits for a given view on the child card. started,
 * over and open launch the activity the app asked for, backTo returns to the home, and newParent
 * seeds a fresh parent. Each test checks both what the screens show and what the store holds
 * afterwards, such as the child's orgCode or the family relation. The update test changes the
 * shared apk row and restores it in a finally block, so later tests see version 1 again.
 */
package com.jallario.kidstuff.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.campus.CampusActivity;
import com.jallario.kidstuff.discover.DiscoverFragment;
import com.jallario.kidstuff.index.baby_info.EquipmentRQCodeActovity;
import com.jallario.kidstuff.index.baby_info.GrowUpRecordActivity;
import com.jallario.kidstuff.index.baby_info.datepicker.lib.WheelView;
import com.jallario.kidstuff.index.baby_info.medal.MedalActivity;
import com.jallario.kidstuff.index.baby_info_v4.baby_info.ModificationBabySchoolInfoActivity;
import com.jallario.kidstuff.index.baby_info_v4.baby_info.ShowBabyInfoActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyInfoPageActivity;
import com.jallario.kidstuff.index.map.CurrentChildLocationActivity;
import com.jallario.kidstuff.index.red_card.RedCardActivity;
import com.jallario.kidstuff.mystuff.new_page.MyPageFragment;
import com.jallario.kidstuff.radio.RadioFragment;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.SettingBabyRelationActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.SelectChildORGActivity;
import com.jallario.kidstuff.login.ScanDeviceActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** H1-H9: the home, the child cards and the child's screens, driven from the login. */
public class IndexJobsTest extends IndexTestBase {

    /** H1: the shell's four tabs switch their pages; the first-run hint and a newer version are offered. */
    @Test
    public void shellSwitchesTabsShowsTheHintAndOffersTheUpdate() {
        // Raising the stored apk to version 2 makes the app offer an update from 1.0 to 2.0 at
        // login.
        JsonObject apk = store().single("apk");
        apk.addProperty("versionCode", "2");
        apk.addProperty("versionName", "2.0");
        ActivityController<MainActivity> main;
        try {
            main = login("13800000001");
            waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            apk.addProperty("versionCode", "1");
            apk.addProperty("versionName", "1.0");
        }
        ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("有新版本啦,赶紧更新吧~~~", offer.getTitle().toString());
        assertEquals("版本更新:1.0->2.0", offer.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the installer intent it finds across polls.
        final Intent[] installer = new Intent[1];
        waitUntil("the new version's installer", () -> {
            Intent next = nextStarted();
            // Started intents are drained one by one until one carries the package-archive MIME
            // type; any other start before it is skipped.
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) installer[0] = next;
            return installer[0] != null;
        });
        assertEquals("the installer reads the apk through a content URI", "content", installer[0].getData().getScheme());

        click(shownDialogWith(R.id.midButton), R.id.midButton);
        assertNull("the first-run hint is gone", dialogWith(R.id.midButton));
        assertEquals("1", CacheData.getSettingData(CacheData.KEY_ALREADY_SHOW_CHILD_OVERLAY));

        View root = main.get().getWindow().getDecorView();
        // tabs[i] is clicked in this order, and shown[i] indexes pages for the fragment that must
        // then be visible. tab2 shows RadioFragment, tab3 the children page, tab4 discover and
        // tab1 the my page.
        Class<?>[] pages = {RadioFragment.class, ChildrenContainerFragment.class, DiscoverFragment.class, MyPageFragment.class};
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab1};
        int[] shown = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(root, tabs[i]);
            // Every fragment in the center container is checked: only the expected page may be
            // visible. The class name in the message tells which fragment failed.
            for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments())
                if (f.getId() == R.id.center)
                    assertEquals(f.getClass().getSimpleName(), f.getClass() == pages[shown[i]], !f.isHidden());
        }
    }

    /** H2: a bound child's card: name, card state, battery, medal level, address and static map from the AMap stand-ins. */
    @Test
    public void childCardShowsTheChildAndWhereTheCardIs() {
        View root = childTab(login("13800000001").get(), R.id.tv_children_name);
        assertEquals("小明", text(root, R.id.tv_children_name));
        assertEquals("红卡在线", text(root, R.id.tv_offline_state));
        assertEquals("电量80%", text(root, R.id.tv_devices_battery));
        waitUntil("the medal level", () -> "LV2".equals(text(root, R.id.tv_children_rank)));
        // The address text is built from the card's latitude 30.274 and longitude 120.155, each
        // shown with five decimals.
        waitUntil("the address", () -> "北纬30.27400° 东经120.15500°附近".equals(text(root, R.id.tv_children_address)));
        waitUntil("the static map", () -> ((ImageView) root.findViewById(R.id.iv_devices_map)).getDrawable() != null);
        boolean asked = false;
        // The store logs each request; one static map request must carry the card's position as
        // longitude,latitude.
        for (String line : store().log()) asked |= line.contains("/v3/staticmap") && line.contains("120.155,30.274");
        assertTrue("the static map of the card's place was asked for", asked);
    }

    /** H3: the card's call button dials the card's number. */
    @Test
    public void callsTheCard() {
        View root = childTab(login("13800000001").get(), R.id.iv_call);
        click(root, R.id.iv_call);
        View dialog = shownDialogWith(R.id.tv_action_confirm);
        assertEquals("14700000001", text(dialog, R.id.tv_context));
        click(dialog, R.id.tv_action_confirm);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The confirm button places the call with ACTION_CALL on a tel: URI of the card's number.
        assertEquals("tel:14700000001", call.getDataString());
    }

    /** H4: the card's place opens the map screen at the card's position; navigation needs a navigation app and opens AMap's route once AMap is installed. */
    @Test
    public void showsWhereTheChildIs() {
        ActivityController<MainActivity> main = login("13800000001");
        View root = childTab(main.get(), R.id.tv_children_address);
        waitUntil("the address", () -> text(root, R.id.tv_children_address).endsWith("附近"));
        click(root, R.id.tv_children_address);
        Intent intent = started("location", CurrentChildLocationActivity.class);
        // The card's position reaches the map screen as googlelat and googlelng extras; the 1e-9
        // tolerance allows only floating-point rounding.
        assertEquals(30.274, intent.getDoubleExtra("googlelat", 0), 1e-9);
        assertEquals(120.155, intent.getDoubleExtra("googlelng", 0), 1e-9);
        View map = over(main, CurrentChildLocationActivity.class, intent).get().getWindow().getDecorView();
        waitUntil("the place", () -> "北纬30.27400° 东经120.15500°附近".equals(text(map, R.id.current_location)));
        // With no navigation app installed, the navigation button only shows a toast.
        click(map, R.id.navigation);
        assertEquals("请先安装手机导航软件", toastText());
        // Registering a package under the navigation app's package name makes the same button
        // start a route intent.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(app().getPackageManager()).installPackage(amap);
        click(map, R.id.navigation);
        Intent next = nextStarted();
        String route = next == null ? null : next.getDataString();
        // The route URI must end at the card's position: dlat 30.274 and dlon 120.155.
        assertTrue("AMap's route, not " + next, route != null && route.startsWith("androidamap://route?") && route.contains("dlat=30.274&dlon=120.155"));
    }

    /** H5: a child without a card gets one by a QR picture; back home its card is online. */
    @Test
    public void bindsACardByItsQrPicture() throws Exception {
        String phone = newParent("小美", null);
        ActivityController<MainActivity> main = login(phone);
        View root = childTab(main.get(), R.id.tv_bind_devices);
        // The child created here has no card yet, so the home shows the unbound state and the bind
        // button.
        assertEquals("未绑定红卡", text(root, R.id.tv_offline_state));
        click(root, R.id.tv_bind_devices);
        ActivityController<ScanDeviceActivity> scan = over(main, ScanDeviceActivity.class, started("scan", ScanDeviceActivity.class));
        click(scan.get().getWindow().getDecorView(), R.id.btn_gallery);
        // The picture holds a QR code of a bind URL; the stored serialNumber below shows that the
        // card id is taken from its cid parameter.
        pickPicture(scan.get(), qrPicture("http://card.example/bind?cid=RC100002"));
        waitUntil("the bind", () -> scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        assertEquals("RC100002", childOf(phone).get("serialNumber").getAsString());
        backTo(main, scan);
        waitUntil("the bound card", () -> "红卡在线".equals(text(root, R.id.tv_offline_state)));
        assertEquals("电量100%", text(root, R.id.tv_devices_battery));
    }

    /** H5: a parent scanning a card bound in another family joins it when its admin agrees, and is then asked the relation. */
    @Test
    public void joiningParentGetsTheBoundPromptAndSetsTheRelation() throws Exception {
        // The first parent owns card RC100003; the second has a child without a card and scans a
        // picture holding only the bare card id.
        String admin = newParent("小兰", "RC100003");
        String phone = newParent("小丽", null);
        ActivityController<MainActivity> main = login(phone);
        View root = childTab(main.get(), R.id.tv_bind_devices);
        click(root, R.id.tv_bind_devices);
        ActivityController<ScanDeviceActivity> scan = over(main, ScanDeviceActivity.class, started("scan", ScanDeviceActivity.class));
        click(scan.get().getWindow().getDecorView(), R.id.btn_gallery);
        pickPicture(scan.get(), qrPicture("RC100003"));
        // Scanning a card bound in another family finishes the scan with a join request; the
        // binding happens only after the admin agrees.
        waitUntil("the join request", () -> scan.get().isFinishing());
        backTo(main, scan);
        // agreeJoin answers as the first parent, after which the joining parent's home shows the
        // bound prompt.
        agreeJoin(admin, phone);

        waitUntil("the bound prompt", () -> main.get().getSupportFragmentManager().findFragmentByTag("BindSuccessDialogFragment") != null);
        DialogFragment prompt = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("BindSuccessDialogFragment");
        View dialog = prompt.getDialog().getWindow().getDecorView();
        assertEquals("你已成功绑定小兰的数字红卡，快去设置你和孩子的关系吧。", text(dialog, R.id.tv_tips_content));
        click(dialog, R.id.tv_tips_action);
        Intent relationIntent = started("relation", SettingBabyRelationActivity.class);
        assertEquals("RC100003", relationIntent.getStringExtra("CID"));
        SettingBabyRelationActivity relation = over(main, SettingBabyRelationActivity.class, relationIntent).get();
        ListView list = relation.findViewById(R.id.relation_list);
        // Item 1 of the relation list is chosen, and the store then holds that relation for the
        // child and the joining parent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(relation.getWindow().getDecorView(), R.id.affirm);
        waitUntil("the relation saved", relation::isFinishing);
        JsonObject st = childOf(admin);
        assertEquals("妈妈", store().family(st.get("id").getAsString(), store().userByPhone(phone).get("id").getAsString()).get("relation").getAsString());
    }

    /** H6: a parent without children adds one: avatar, sex, name, school and class; the card appears. */
    @Test
    public void addsAChild() throws Exception {
        String phone = newParent(null, null);
        ActivityController<MainActivity> main = login(phone);
        View root = childTab(main.get(), R.id.tv_bind_devices);
        assertEquals("添加孩子", text(root, R.id.tv_bind_devices));
        click(root, R.id.tv_bind_devices);
        ActivityController<SettingBabyInfoPageActivity> setting = over(main, SettingBabyInfoPageActivity.class,
                started("add child", SettingBabyInfoPageActivity.class));
        View form = setting.get().getWindow().getDecorView();
        // The file count before the avatar pick; a larger count later shows the upload reached the
        // store.
        int files = store().files().size();
        click(form, R.id.icon);
        clickText(shownDialogWith(R.id.item_1), "相册");
        pickPicture(setting.get(), picture());
        waitUntil("the avatar upload", () -> store().files().size() > files);
        click(form, R.id.boy);
        type(form, R.id.name, "小新");

        click(form, R.id.organization);
        // The org picker is started for a result but launched separately, so its result is handed
        // back with receiveResult and the picker is then destroyed.
        ShadowActivity.IntentForResult askOrg = shadowOf(setting.get()).getNextStartedActivityForResult();
        ActivityController<SelectChildORGActivity> org = open(SelectChildORGActivity.class, askOrg.intent);
        View orgRoot = org.get().getWindow().getDecorView();
        waitUntil("the cities", () -> findText(orgRoot, "杭州市") != null);
        clickText(orgRoot, "杭州市");
        waitUntil("the schools", () -> findText(orgRoot, "实验小学") != null);
        clickText(orgRoot, "实验小学");
        assertTrue(org.get().isFinishing());
        shadowOf(setting.get()).receiveResult(askOrg.intent, shadowOf(org.get()).getResultCode(), shadowOf(org.get()).getResultIntent());
        org.pause().stop().destroy();
        assertEquals("实验小学", text(form, R.id.organization));

        click(form, R.id.grade);
        waitUntil("the grade picker", () -> form.findViewById(R.id.grade_picker) != null);
        // Tapping OK without turning the wheels keeps the picker's first entries, grade one class
        // one.
        click(form, R.id.ok);
        assertEquals("一年级1班", text(form, R.id.grade));
        click(form, R.id.next);
        waitUntil("the child saved", () -> setting.get().isFinishing());
        JsonObject kid = childOf(phone);
        assertEquals("S001G1C1", kid.get("orgCode").getAsString());
        // The avatar is stored as a file id that starts with "f".
        assertTrue(kid.get("iconId").getAsString().startsWith("f"));

        backTo(main, setting);
        // The lookup is null-checked because the home shows the add button until the new card is
        // built.
        waitUntil("the new card", () -> root.findViewById(R.id.tv_children_name) != null
                && "小新".equals(text(root, R.id.tv_children_name)));
    }

    /** H7: the child's profile: name and avatar are changed, then the class. */
    @Test
    public void editsTheChildsProfile() throws Exception {
        String phone = newParent("小强", null);
        ActivityController<MainActivity> main = login(phone);
        View home = childTab(main.get(), R.id.iv_children_icon);
        click(home, R.id.iv_children_icon);
        ActivityController<ShowBabyInfoActivity> info = over(main, ShowBabyInfoActivity.class, started("profile", ShowBabyInfoActivity.class));
        View root = info.get().getWindow().getDecorView();
        waitUntil("the profile", () -> "小强".equals(text(root, R.id.name)));
        assertEquals("2016-05-01", text(root, R.id.birthday));
        assertEquals("实验小学/一年级/1班", text(root, R.id.grade));

        click(root, R.id.name_layout);
        View ask = shownDialogWith(R.id.input);
        type(ask, R.id.input, "小强强");
        click(ask, R.id.ok);
        waitUntil("the name saved", () -> "小强强".equals(childOf(phone).get("name").getAsString()));

        click(root, R.id.icon_layout);
        clickText(shownDialogWith(R.id.item_1), "相册");
        pickPicture(info.get(), picture());
        waitUntil("the avatar saved", () -> childOf(phone).get("iconId").getAsString().startsWith("f"));

        click(root, R.id.grade_layout);
        // The profile is paused and stopped before the class screen opens, so that the restart
        // below takes it through its resume path and it shows the changed class.
        info.pause().stop();
        ActivityController<ModificationBabySchoolInfoActivity> school = open(ModificationBabySchoolInfoActivity.class, started("class", ModificationBabySchoolInfoActivity.class));
        View form = school.get().getWindow().getDecorView();
        waitUntil("the school", () -> "实验小学".equals(text(form, R.id.school)));
        assertEquals("一年级1班", text(form, R.id.grade));
        click(form, R.id.grade);
        // After the class wheel appears, item 1 selects the second class, which is saved as
        // orgCode S001G1C2.
        waitUntil("the class picker", () -> form.findViewById(R.id.wheel_2) != null);
        ((WheelView) form.findViewById(R.id.wheel_2)).setCurrentItem(1);
        click(form, R.id.ok);
        assertEquals("一年级2班", text(form, R.id.grade));
        click(form, R.id.affirm);
        waitUntil("the class saved", () -> school.get().isFinishing());
        assertEquals("S001G1C2", childOf(phone).get("orgCode").getAsString());
        school.pause().stop().destroy();
        info.restart().start().resume();
        waitUntil("the new class shown", () -> "实验小学/一年级/2班".equals(text(root, R.id.grade)));

        backTo(main, info);
        waitUntil("the home card renamed", () -> "小强强".equals(text(home, R.id.tv_children_name)));
    }

    /** H8: medals and growth record pages in the web view, their page bridge and share cards. */
    @Test
    public void showsMedalAndGrowthPagesAndShares() {
        ActivityController<MainActivity> main = login("13800000001");
        View home = childTab(main.get(), R.id.tv_children_rank);
        click(home, R.id.tv_children_rank);
        MedalActivity medal = over(main, MedalActivity.class, started("medals", MedalActivity.class)).get();
        // The web view is the first child of the webview container, not the container itself.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) medal.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(server.baseUrl() + "wisdomschool/static/myapp.html?target=2&token=" + CacheData.getData("token") + "&cid=RC100001",
                shadowOf(page).getLastLoadedUrl());
        // The bridge registered as "mobile" is the activity, so its nav bar and share methods are
        // called directly.
        MedalActivity bridge = (MedalActivity) shadowOf(page).getJavascriptInterface("mobile");
        bridge.setNavBar("{\"navTitle\":\"雏鹰争章\",\"rightButtonTitle\":\"share\",\"rightCallback\":\"doShare()\",\"backCallback\":\"goBack()\"}");
        // share takes the medal image URL, the background URL and the medal name; the card shows
        // the name and, in its title, the child's name.
        bridge.share(server.baseUrl() + "schcommonweb/weedfs/rdownload/img-medal-1", server.baseUrl() + "schcommonweb/weedfs/rdownload/img-bg", "阅读章");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("雏鹰争章", text(medal.getWindow().getDecorView(), R.id.web_title));
        View card = shownDialogWith(R.id.medal_text);
        assertEquals("小宝贝小明获得的徽章", text(card, R.id.img_title));
        assertEquals("阅读章", text(card, R.id.medal_text));
        click(card, R.id.iv_close);
        assertFalse(card.isShown());

        // The home is brought back to resumed before the campus icon is tapped.
        main.restart().start().resume();
        click(home, R.id.iv_campus);
        Activity campus = over(main, CampusActivity.class, started("campus", CampusActivity.class)).get();
        click(campus.getWindow().getDecorView(), R.id.campus_growup);
        GrowUpRecordActivity growth = open(GrowUpRecordActivity.class, started("growth", GrowUpRecordActivity.class)).get();
        page = (android.webkit.WebView) ((ViewGroup) growth.findViewById(R.id.webview)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "wisdomschool/static/myapp.html?target=1&token="));
        ((GrowUpRecordActivity) shadowOf(page).getJavascriptInterface("mobile")).shareImg(server.baseUrl() + "schcommonweb/weedfs/rdownload/img-growth-1", "五月", "小明的五月成长记录", "李老师");
        shadowOf(Looper.getMainLooper()).idle();
        card = shownDialogWith(R.id.medal_text_2);
        assertEquals("小明的五月成长记录", text(card, R.id.medal_text_2));
    }

    /** H9: the card's page: number, battery, storage, device code; unbinding removes the card from the home. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void managesAndUnbindsTheCard() throws Exception {
        String phone = newParent("小兰", "RC100003");
        ActivityController<MainActivity> main = login(phone);
        View home = childTab(main.get(), R.id.iv_card);
        click(home, R.id.iv_card);
        ActivityController<RedCardActivity> card = over(main, RedCardActivity.class, started("card", RedCardActivity.class));
        View root = card.get().getWindow().getDecorView();
        // The page is ready when both the card's number and its 60% battery appear.
        waitUntil("the card's page", () -> findText(root, "14700000003") != null && findText(root, "60%") != null);
        // A fresh card has used nothing: 0.00KB of 4.00GB.
        assertNotNull(findText(root, "已使用0.00KB/4.00GB"));

        clickText(root, "红卡设备码");
        EquipmentRQCodeActovity code = open(EquipmentRQCodeActovity.class, started("device code", EquipmentRQCodeActovity.class)).get();
        assertEquals("RC100003", text(code.getWindow().getDecorView(), R.id.serial_number));
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // Decoding the displayed QR bitmap must give back the serial number, so the picture
        // carries the card id.
        assertEquals("RC100003", com.jallario.kidstuff.login.QRCodeDecoder.syncDecodeQRCode(qr));

        click(root, R.id.relieve_binding);
        click(shownDialogWith(R.id.ok), R.id.ok);
        waitUntil("the unbinding", () -> card.get().isFinishing());
        // Unbinding removes the student row holding that serial number from the store.
        assertNull(store().find("students", "serialNumber", "RC100003"));
        backTo(main, card);
        // Back home, the card slot shows the add-child button again.
        waitUntil("the home without the card", () -> findText(home, "添加孩子") != null);
    }

}

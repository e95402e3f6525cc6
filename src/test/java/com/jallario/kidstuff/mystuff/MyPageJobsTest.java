package com.jallario.kidstuff.mystuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.new_page.ModificationUserInfoActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** M1: the "my" tab of a logged-in parent. */
public class MyPageJobsTest extends UserTestBase {

    @Test
    public void myPageShowsProfileClearsCacheOffersSupportAndShare() throws Exception {
        File junk = new File(app().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        MainActivity main = loginParent("13800000001");
        click(root(main), R.id.tab4);
        RecyclerView list = (RecyclerView) root(main).findViewById(R.id.my_list);
        View header = row(list, "张爸爸");
        assertNotNull("header shows the parent's name", header);
        assertNotNull(findText(header, "13800000001"));

        // clear cache: confirm, the files go, the row shows the new size
        tapRow(list, "清除缓存");
        clickInDialog("确定");
        idleFor(1100);
        assertFalse(junk.exists());
        assertEquals("清除成功", toast());
        assertNotNull(row(list, "0B"));

        // customer service: the Udesk stand-in can't open a chat and says so
        tapRow(list, getString(R.string.my_fragment_advisory_txt));
        assertEquals("在线客服暂不可用", toast());

        // recommend: the share board, then the system share sheet with the download link
        tapRow(list, "推荐给好友");
        clickInDialog("微信好友");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/app/download.html"));

        // the header opens the profile editor
        header.performClick();
        waitStarted(ModificationUserInfoActivity.class);
    }

    private static String getString(int id) {
        return app().getString(id);
    }
}

/*
 * Follows a parent from the child tab's campus button into the campus feed and opens both kinds of
 * picture there. A notice's picture opens a dialog gallery whose ViewPager holds one zoomable
 * drawee with a controller; its download and back buttons are tapped, and back closes the dialog.
 * The attendance image starts the full-size photo screen with a URL joined from the server's base
 * URL and the image id, and its back button finishes that screen.
 */
package com.jallario.kidstuff.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.samples.zoomable.NeoZoomSimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.campus.CampusActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.mystuff.UserTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** M11: the campus feed's pictures open in the zoomable gallery, the attendance photo full size. */
public class PhotoJobsTest extends UserTestBase {

    @Test
    public void feedPicturesOpenInTheGalleryAndTheAttendancePhotoFullSize() {
        MainActivity main = loginParent("13800000001");
        click(root(main), R.id.tab2);
        waitUntil("the child's card", () -> shown(root(main), R.id.iv_campus) != null);
        shown(root(main), R.id.iv_campus).performClick();
        CampusActivity campus = launch(CampusActivity.class, waitStarted(CampusActivity.class));
        // Each poll lays the feed out again, since its rows exist only after a layout pass, then
        // looks for a shown photo view.
        waitUntil("the notice's picture", () -> {
            layout(root(campus).findViewById(R.id.campus_list));
            return shown(root(campus), R.id.photo) != null;
        });

        shown(root(campus), R.id.photo).performClick();
        idle();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.gallery);
        // One page, because the tapped notice has a single picture.
        assertEquals(1, pages.getAdapter().getCount());
        // the page is the zoomable drawee, loading the notice's picture through Fresco
        assertNotNull(((NeoZoomSimpleDraweeView) pages.getChildAt(0)).getController());
        // "save" hands the picture to Fresco's pipeline, whose native memory the JVM host lacks: only the tap is made here
        gallery.findViewById(R.id.download).performClick();
        idle();
        gallery.findViewById(R.id.back).performClick();
        // Back closes the gallery dialog without leaving the campus screen.
        assertTrue(!gallery.isShowing());

        // The same layout-and-look poll is repeated, because the attendance image can sit further
        // down the feed or arrive later.
        waitUntil("the attendance photo", () -> {
            layout(root(campus).findViewById(R.id.campus_list));
            return shown(root(campus), R.id.attendance_message_image) != null;
        });
        shown(root(campus), R.id.attendance_message_image).performClick();
        HugePhotoActivity photo = launch(HugePhotoActivity.class, waitStarted(HugePhotoActivity.class));
        // The full-size screen gets its URL in the "avtralUrl" extra, joined from the base URL and
        // the image's download path.
        assertEquals(server.baseUrl() + "schcommonweb/weedfs/rdownload/img-attend-1",
                photo.getIntent().getStringExtra("avtralUrl"));
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) photo.findViewById(R.id.simple_image)).getController());
        click(root(photo), R.id.back_view_image);
        assertTrue(photo.isFinishing());
    }
}

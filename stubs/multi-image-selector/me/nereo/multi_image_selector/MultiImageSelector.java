/*
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector, not served by any registry):
 * collects the picker's options and starts MultiImageSelectorActivity for a result; the chosen
 * paths come back as the string list extra "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private boolean showCamera = true;
    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> origin;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    /** Paths shown as already chosen. */
    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getContext()), requestCode);
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        return intent;
    }
}

/*
 * Shows a picture in a Fresco SimpleDraweeView either as it is or blurred. The plain path hands a
 * parsed Uri to setImageURI; the blurred path builds an ImageRequest whose BlurPostProcessor works
 * on the decoded bitmap before display, and swaps that request into the view's controller.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.util.CommonUtils;

/**
 * A SimpleDraweeView that shows a picture as it is (displayThumbnail) or blurred, as a
 * background (displayBlur).
 */
public class BlurDraweeView extends SimpleDraweeView {

    public BlurDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public BlurDraweeView(Context context) {
        super(context);
    }

    public BlurDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void displayThumbnail(String url) {
        // An empty or null url is ignored, leaving whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        displayThumbnail(Uri.parse(url));
    }

    public void displayThumbnail(Uri uri) {
        setImageURI(uri);
    }

    /**
     * Shows the picture (a file id or an address) blurred with the given radius, repeated
     * iterations times.
     */
    public void displayBlur(String url, int radius, int iterations) {
        if (CommonUtils.isEmpty(url)) {
            return;
        }
        // Unlike displayThumbnail, which parses its url as given, this url first goes through
        // CommonUtils.getImageUrl; the postprocessor blurs the decoded bitmap, not the file.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getImageUrl(url)))
                .setPostprocessor(new BlurPostProcessor(radius, getContext(), iterations))
                .build();
        // Reusing the old controller keeps one controller per view across repeated calls.
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(request)
                .build());
    }
}

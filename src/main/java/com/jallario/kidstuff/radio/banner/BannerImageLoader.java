/*
 * Shows banner images through a BlurDraweeView. createImageView supplies the view, and
 * displayImage gives it a new hierarchy that uses a default banner picture as both placeholder and
 * failure image, stretched with FIT_XY, before loading the thumbnail.
 */
package com.jallario.kidstuff.radio.banner;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.view.BlurDraweeView;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The casts below assume the view came from createImageView and that path is a Uri; any
        // other type throws ClassCastException.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        builder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        builder.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        GenericDraweeHierarchy hierarchy = builder.setFailureImage(R.drawable.ic_banner_default)
                .setPlaceholderImage(R.drawable.ic_banner_default)
                .build();
        ((BlurDraweeView) imageView).setHierarchy(hierarchy);

        ((BlurDraweeView) imageView).displayThumbnail((Uri) path);

    }

    @Override
    public ImageView createImageView(Context context) {
       return new BlurDraweeView(context);
    }
}

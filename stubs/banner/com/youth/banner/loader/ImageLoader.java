/*
 * Stand-in for the youth banner library (not served by any registry): an image loader whose pages
 * are ImageViews; subclasses load the image. Its interface is the library's page-loader interface,
 * which the app's tree already holds as unnamed.ImageLoader.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements unnamed.ImageLoader<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

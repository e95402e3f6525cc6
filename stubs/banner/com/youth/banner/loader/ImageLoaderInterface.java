/*
 * Stand-in for the youth banner library (com.youth.banner, not served by any registry): makes the
 * view of one banner page and puts an image into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

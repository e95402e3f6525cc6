/*
 * A Fresco postprocessor that makes a smaller copy of a decoded bitmap. createDestBitmap
 * re-encodes the source as a quality-60 JPEG in memory and decodes it back with a sample size from
 * computeSize. It then draws the result into a bitmap from the pipeline's factory. process hands
 * the caller its own reference to that copy. The cache key is the class name, so every instance
 * shares one key.
 */
package com.jallario.kidstuff.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.io.ByteArrayOutputStream;

/**
 * 实现缩略图的后处理器。
 */
public class ThumbnailPostProcessor extends BasePostprocessor {

    //根据图片的尺寸进行一次简单的压缩
    private int computeSize(int w, int h) {
        // Odd sides are rounded up to even, then the sample factor is chosen from the aspect ratio
        // and the long side. For example, 3000x2000 (ratio 0.667) gives 2, 6000x4000 gives 4, and
        // 1280x720 (ratio 0.5625) gives 1280/1280 = 1.
        int multiple = 1;

        w = (w % 2 == 1) ? w + 1 : w;
        h = (h % 2 == 1) ? h + 1 : h;

        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);

        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                multiple = 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                multiple = 2;
            } else if (longSide > 4990 && longSide < 10240) {
                multiple = 4;
            } else {
                multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For narrow images the long side is compared with 1280/scale: 4000x1000 has scale
            // 0.25, so ceil(4000/5120) = 1.
            multiple = (int) Math.ceil(longSide / (1280.0 / scale));
        }
        return multiple;
    }

    private CloseableReference<Bitmap> createDestBitmap(
            Bitmap original, PlatformBitmapFactory bitmapFactory) {
        int w = original.getWidth();
        int h = original.getHeight();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        original.compress(Bitmap.CompressFormat.JPEG, 60, baos);


        BitmapFactory.Options opts = new BitmapFactory.Options();


        // BitmapFactory uses sample sizes as powers of two, so the decoded size is about
        // 1/multiple of each side.
        opts.inSampleSize = computeSize(w, h);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);

        // The destination takes the decoded size but keeps the source's bitmap config.
        CloseableReference<Bitmap> bmpRef = bitmapFactory.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                original.getConfig());

        Canvas canvas = new Canvas(bmpRef.get());
        Paint paint = new Paint();
        // Turns on bitmap filtering for the copy.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpRef;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source,
                                              PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> destRef =
                createDestBitmap(source, bitmapFactory);

        try {
            // The clone belongs to the caller, and the finally closes the local reference, so the
            // bitmap stays alive only through the returned clone.
            return CloseableReference.cloneOrNull(destRef);
        } finally {
            CloseableReference.closeSafely(destRef);
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey(this.getClass().getSimpleName());
    }
}

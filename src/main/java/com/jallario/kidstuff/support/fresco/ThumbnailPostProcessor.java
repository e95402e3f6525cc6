/*
 * Fresco postprocessor that shrinks a decoded bitmap into a thumbnail and can optionally degrade
 * it with JPEG compression. Builder-style setters choose one of two resizing modes before the
 * pipeline calls process: a uniform scale by mEqualRatio when it is below 1, or otherwise a fit
 * into a width-by-height box, optionally keeping the aspect ratio. process then applies the
 * optional quality pass and hands back a fresh reference to the result. getPostprocessorCacheKey
 * encodes the resize settings so that outputs from different configurations stay apart, but only
 * once setCacheKey has supplied a non-empty key.
 */
package com.jallario.kidstuff.support.fresco;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.io.ByteArrayOutputStream;

public class ThumbnailPostProcessor extends BasePostprocessor {
    /**
     * Stays null unless setCacheKey is called, and while it is null or empty
     * getPostprocessorCacheKey returns null.
     */
    private String mCacheKey;
    /**
     * 100 means no quality pass; openQualityCompress accepts only values below 100, and any of
     * those switches the pass on.
     */
    private int mQulity = 100;
    /**
     * A value of 1 selects box fitting in process, and any value below 1 switches to uniform
     * scaling instead.
     */
    private float mEqualRatio = 1;
    private int mDestHeight;
    private int mDestWidth;
    /**
     * When true, processSquare shrinks one side of the box so that the source's aspect ratio is
     * kept.
     */
    private boolean mIsHoldRatio = true;
    private static final int DEFAULT_DEST_WIDTH = 60;
    private static final int DEFAULT_DEST_HEIGHT = 60;

    public ThumbnailPostProcessor() {
        this(DEFAULT_DEST_WIDTH, DEFAULT_DEST_HEIGHT);
    }

    public ThumbnailPostProcessor(int destWidth, int destHeight){
        mDestWidth = destWidth;
        mDestHeight = destHeight;
    }

    /**
     * Called only with a destination allocated at the source's size, so a plain pixel copy lines
     * up.
     */
    private static void internalCopyBitmap(
            Bitmap destBitmap,
            Bitmap sourceBitmap) {
        if (destBitmap.getConfig() == sourceBitmap.getConfig()) {
            Bitmaps.copyBitmap(destBitmap, sourceBitmap);
        } else {
            // configs differ, so draw through an Android canvas instead
            Canvas canvas = new Canvas(destBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
    }

    private CloseableReference<Bitmap> processSquare(Bitmap source,
                                                     PlatformBitmapFactory bitmapFactory){
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        CloseableReference<Bitmap> bitmapRef;
        // A non-positive box side, or a source that already fits within the box, means no scaling:
        // the bitmap is copied at its original size, so this path never enlarges.
        if (mDestWidth <=0 || mDestHeight <= 0 ||
                (mDestWidth >= sourceWidth && mDestHeight >= sourceHeight)){
            bitmapRef  = bitmapFactory.createBitmapInternal(source.getWidth(), source.getHeight(),
                    source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
            Bitmap destination = bitmapRef.get();
            internalCopyBitmap(destination, source);
        } else{
            // Worked example with the default 60x60 box and a 200x100 source: rateW is 0.3 and
            // rateH is 0.6, so the else branch scales both axes by 0.3 and destHeight becomes
            // (int)(60 * 0.3 / 0.6) = 30, giving a 60x30 bitmap.
            float rateW = mDestWidth/(float)sourceWidth;
            float rateH = mDestHeight/(float)sourceHeight;

            float resultRateW = rateW;
            float resultRateH = rateH;

            int destWidth = mDestWidth;
            int destHeight = mDestHeight;

            Matrix matrix = new Matrix();
            if (mIsHoldRatio) {
                // The smaller rate is applied to both axes so the whole source fits, and the box
                // side with the larger rate is cut back by the same proportion.
                if (rateW > rateH){
                    resultRateW = rateH;
                    matrix.postScale(resultRateW, resultRateH);
                    destWidth = (int)(destWidth * (resultRateW/rateW));
                } else {
                    resultRateH = rateW;
                    matrix.postScale(resultRateW, resultRateH);
                    destHeight = (int)(destHeight * (resultRateH/rateH));
                }
            }
            // Uses the source's config, falling back to ARGB_8888 when the source reports none.
            bitmapRef = bitmapFactory.createBitmapInternal(destWidth, destHeight,
                    source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapRef.get());
            canvas.drawBitmap(source, matrix, null);
        }
        return bitmapRef;
    }

    private CloseableReference<Bitmap> processEqualRatio(Bitmap source,
                                                         PlatformBitmapFactory bitmapFactory){
        Matrix m = new Matrix();
        // Both axes get the same factor, so 0.5 turns a 200x100 source into 100x50, and passing
        // filter as true smooths the scaled result.
        m.setScale(mEqualRatio, mEqualRatio);
        return bitmapFactory.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), m, true, null);
    }

    public ThumbnailPostProcessor equalRatio(float r) {
        // Only values above 1 are rejected, and exactly 1 keeps process on the box path.
        if (r > 1f) {
            throw new IllegalArgumentException("r 选取范围要小于1");
        }
        mEqualRatio = r;
        return this;
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        CacheKey cacheKey = null;
        // With no cache key set this returns null. Otherwise the key depends on the ratio when it
        // is below 1, and on the box size and ratio holding when it is not.
        if (!TextUtils.isEmpty(mCacheKey)){
            String destSizeKey;
            if (mEqualRatio < 1) {
                destSizeKey = String.valueOf("ratio=" + mEqualRatio);
            } else {
                destSizeKey = String.valueOf("width=" + mDestWidth + "height=" +
                mDestHeight + "holdRatio=" + mIsHoldRatio);
            }
            // The size details are part of the key, so two processors that share mCacheKey but are
            // configured differently do not share cached output.
            cacheKey = new SimpleCacheKey("thumbnail-post-processor" + mCacheKey +
                    "-fresco" + destSizeKey);
        }
        return cacheKey;
    }

    public ThumbnailPostProcessor setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        return this;
    }

    public ThumbnailPostProcessor setHoldRatio(boolean isHoldRatio){
        mIsHoldRatio = isHoldRatio;
        return this;
    }

    public ThumbnailPostProcessor openQualityCompress(int q) {
        // 100 is rejected because it is the value that leaves compression off.
        if (q >= 100) {
            throw new IllegalArgumentException("参数必须小于100");
        }
        mQulity = q;
        return this;
    }


    @Override
    public CloseableReference<Bitmap> process(
            Bitmap source,
            PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> bitmapRef;
        if (mEqualRatio < 1f) {
            bitmapRef = processEqualRatio(source, bitmapFactory);
        } else {
            bitmapRef = processSquare(source, bitmapFactory);
        }

        // The bitmap is round-tripped through JPEG at mQulity and drawn back over the same
        // destination, so it keeps its size but picks up the compression loss. If decoding fails,
        // the resized bitmap is left as it was.
        if (mQulity < 100) {
            Bitmap destination = bitmapRef.get();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            destination.compress(Bitmap.CompressFormat.JPEG, mQulity, os);
            byte[] bytes = os.toByteArray();
            Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (compressed != null) {
                new Canvas(destination).drawBitmap(compressed, 0, 0, null);
                compressed.recycle();
            }
        }

        // The clone is what the pipeline receives. Closing the local reference afterwards releases
        // this method's hold, so the bitmap's reference count stays balanced.
        try {
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
        }
    }
}

/*
 * Shows a chosen photo in a crop view and returns the cropped image to its caller as a JPEG file
 * path. Decoding and saving run on one background thread. Results return to the UI thread through
 * a static handler that holds the activity weakly. The caller passes the source path in the
 * BMP_PATH extra and gets the saved path back under result with RESULT_OK, or RESULT_CANCELED from
 * the cancel button.
 */
package com.jallario.kidstuff.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.view.CustomCropDraweeview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.utils.FileUtils;

public class CropPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single worker thread, so decoding and the crop-and-save task never overlap; onDestroy
     * shuts it down.
     */
    private ExecutorService mDecodeExcutor = Executors.newSingleThreadExecutor();

    /**
     * SHOW_BITMAP carries the decoded bitmap; CROP_BITMAP_OK means saving has ended, whether or
     * not a file was written.
     */
    private static final int SHOW_BITMAP = 1;
    private static final int CROP_BITMAP_OK = 2;
    private CustomCropDraweeview mCropView;
    private Button mCancelBtn, mConfirmBtn;
    private Bitmap mBitmap;

    public static final String BMP_PATH = "bmp_path";

    private static String TAG = "CropPhotoActivity";

    /**
     * Created while the activity is constructed on the main thread, so the handler runs worker
     * messages on the main thread.
     */
    private Handler mHandler = new MyHandler(this);

    private static final int REQUEST_EXT_STROAGE = 111;


    /**
     * Path of the saved crop; null when saving failed, in which case the result intent has no
     * result extra.
     */
    private File tempFile;

    /**
     * The weak reference lets the activity be collected if a message outlives it, so each branch
     * checks that the activity is still there.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CropPhotoActivity> activityWeakReference;

        MyHandler(CropPhotoActivity mAcy) {
            this.activityWeakReference = new WeakReference<>(mAcy);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_BITMAP && activityWeakReference.get() != null) {
                activityWeakReference.get().mCropView.setImageBitmap((Bitmap) msg.obj);
            } else if (msg.what == CROP_BITMAP_OK && activityWeakReference.get() != null) {
                Intent intent = new Intent();
                if (activityWeakReference.get().tempFile != null) {
                    intent.putExtra("result", activityWeakReference.get().tempFile.getPath());
                }
                activityWeakReference.get().setResult(RESULT_OK, intent);
                activityWeakReference.get().finish();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to a rotation in degrees. Flipped or unknown orientations and
     * read errors give 0.
     */
    private int iWantDegreeMyBitmap(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.d(TAG, "iWantDegreeMyBitmap read the file exception: IOException:" + e.getMessage());
            e.printStackTrace();
            return 0;
        }
    }

    private void init() {
        mCropView = (CustomCropDraweeview) findViewById(R.id.photoView);
        mCancelBtn = (Button) findViewById(R.id.cancelCrop);
        mConfirmBtn = (Button) findViewById(R.id.confirmCrop);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop_photo);
        init();
        super.onCreate(savedInstanceState);
        String bitmapPath = getIntent().getStringExtra(BMP_PATH);
        if (!TextUtils.isEmpty(bitmapPath)) {
            initBitmap(bitmapPath);
        }
    }

    /**
     * 处理图片
     */
    private void initBitmap(final String bitmapPath) {
        // A bounds-only decode reads the size without loading pixels. A width of 720 or more, or a
        // height of 1280 or more, halves each dimension: 3000x4000 becomes 1500x2000, while
        // 700x1200 loads at full size.
        mDecodeExcutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(bitmapPath, opt);
                if (opt.outWidth >= 720 || opt.outHeight >= 1280) {
                    opt.inSampleSize = 2;
                }
                opt.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, opt);
                int sdegree = iWantDegreeMyBitmap(bitmapPath);
                // The EXIF rotation is applied to the pixels so the crop view shows the photo
                // upright; the rotated copy replaces the sampled bitmap.
                if (sdegree > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(sdegree); //按照片方向旋转
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }
                mHandler.obtainMessage(SHOW_BITMAP, bitmap).sendToTarget();
            }
        });
    }

    /**
     * 保存bitmap
     */
    private void saveBitmap() {
        // Does nothing if no crop bitmap exists, so no result is sent then. Otherwise writes it at
        // JPEG quality 100 to a temp file in the cache directory (prefix _IMAGE, default .tmp
        // suffix) and posts CROP_BITMAP_OK on each outcome so the activity finishes.
        if (mBitmap != null) {
            tempFile = null;
            try {
                File file = FileUtils.getCacheDirectory(CropPhotoActivity.this, true);
                if (file != null && file.exists()) {
                    tempFile = File.createTempFile("_IMAGE", null, file);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    boolean result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    if (!result) {
                        tempFile = null;
                    }
                    fos.close();
                    // Recycled once written, since the bitmap is not read again after saving.
                    mBitmap.recycle();
                    mHandler.sendEmptyMessage(CROP_BITMAP_OK);
                } else {
                    // No cache directory: no path is returned, but the result message is still sent.
                    Logger.d(TAG, "the tempFile path is empty when save crop bitmap!");
                    mHandler.sendEmptyMessage(CROP_BITMAP_OK);
                }
            } catch (IOException e) {
                Logger.d(TAG, "saveBitmap IOException:" + e.getMessage());
                tempFile = null;
                mHandler.sendEmptyMessage(CROP_BITMAP_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued tasks and interrupts the running one.
        mDecodeExcutor.shutdownNow();
        mBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmCrop:
                // Cropping and saving run off the UI thread. When storage permission is missing on
                // M and later, it is requested, and saveBitmap then runs from
                // onRequestPermissionsResult.
                mDecodeExcutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mBitmap = mCropView.postCropBitmap();
                        if (ContextCompat.checkSelfPermission(CropPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXT_STROAGE);
                            }
                        } else {
                            saveBitmap();
                        }
                    }
                });
                break;
            case R.id.cancelCrop:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saving continues only when storage access was granted; a denial leaves the screen open
        // with the crop held in mBitmap.
        if (requestCode == REQUEST_EXT_STROAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveBitmap();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

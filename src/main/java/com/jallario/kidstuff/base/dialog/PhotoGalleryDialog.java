/*
 * Full-screen dialog that pages through a list of image paths in zoomable views, with a page
 * indicator, a back button and a download button that saves the current image as a JPEG on
 * external storage. Callers must set the list, and optionally the start index, before the dialog
 * is first shown, because onCreate reads them to build the pager. Each path is turned into a URL
 * by CommonUtils.getImageUrl, both for display and for download. A download fetches the decoded
 * image through the Fresco pipeline and writes the bitmap to disk. The outcome is then posted to a
 * handler on the main thread, which shows a success or failure toast.
 */
package com.jallario.kidstuff.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable.NeoZoomSimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.widget.indicator.IndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoGalleryDialog extends Dialog {
    /**
     * Worked out once, when the class loads: the external storage root if it is mounted, otherwise
     * a fixed fallback path. Saved images go into an "image" folder beneath it.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
    /**
     * Message codes for mHandler; any code other than TOAST_SUCCESS produces the failure toast.
     */
    private static final int TOAST_SUCCESS=1;
    private static final int TOAST_FAILED=2;
    /**
     * Read by the indicator, the pager adapter and the download listener, so it must be non-null
     * before onCreate runs.
     */
    private List<String> mDataSourceList;
    /**
     * Page to open first; it is expected to lie between 0 and size minus 1.
     */
    private int mCurrentIndex;
    private Context mContext;

    private ImageView mBack;
    private ViewPager mGallery;
    private IndicatorView mIndicator;
    private ImageView mDownload;


    /**
     * Only stores the context; views are looked up later, in onCreate, after setContentView.
     */
    public PhotoGalleryDialog(Context context) {
        super(context, R.style.photo_gallery_dialog);
        this.mContext = context;
    }

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    private void findView() {
        mBack = (ImageView) findViewById(R.id.back);
        mGallery = (ViewPager) findViewById(R.id.gallery);
        mIndicator = (IndicatorView) findViewById(R.id.indicator);
        mDownload = (ImageView)findViewById(R.id.download);
    }

    private void initGallery() {
        mIndicator.setCount(mDataSourceList.size());
        // Keeps at most nine pages alive on each side of the current one. For example, 4 images
        // give a limit of 4, and 20 images give 9.
        mGallery.setOffscreenPageLimit(mDataSourceList.size() <= 9 ? mDataSourceList.size() : 9);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setCurrentIndex(position);
            }
        };
        mGallery.addOnPageChangeListener(listener);
        mGallery.setAdapter(new ImageGalleryPagerAdapter());
        mGallery.setCurrentItem(mCurrentIndex);
        // Posted so it runs after the pager is laid out. This sets the indicator to the start page
        // even when the pager delivers no selection event for it.
        mGallery.post(new Runnable() {
            @Override
            public void run() {
                listener.onPageSelected(mCurrentIndex);
            }
        });
        mDownload.setOnClickListener(mDownloadListener);
    }

    private void initToolbarOperation() {
        // 点击返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Views must be looked up first, because the toolbar and gallery setup both use them.
     */
    private void setup() {
        findView();
        initToolbarOperation();
        initGallery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_gallery);
        setup();
    }

    public void setDataSourceList(List<String> datas) {
        this.mDataSourceList = datas;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    /**
     * Left empty, so the dialog offers no keyboard shortcut groups.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        //do nothing
    }


    private class ImageGalleryPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its own view, which is also why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mDataSourceList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NeoZoomSimpleDraweeView draweeView = new NeoZoomSimpleDraweeView(mContext);
            // The view is added before its layout params are read, so getLayoutParams returns the
            // params assigned by the pager; these are then set to fill the page.
            container.addView(draweeView);
            ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            draweeView.setImageURI(Uri.parse(CommonUtils.getImageUrl(mDataSourceList.get(position))));
            return draweeView;
        }
    }

    /**
     * Bound to the main looper, so the toasts appear on the UI thread whichever thread delivers
     * the save result.
     */
    private  Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==TOAST_SUCCESS){
                ToastUtils.showToast(App.getContext(),"图片保存成功",Toast.LENGTH_SHORT);
            }else {
                ToastUtils.showToast(App.getContext(),"图片保存失败",Toast.LENGTH_SHORT);
            }

        }
    };
    /**
     * 图片下载
     */
    private View.OnClickListener mDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Takes the pager's current page, so the image saved is the one on screen.
            String url = CommonUtils.getImageUrl(mDataSourceList.get(mGallery.getCurrentItem()));//图片地址
            Uri uri = Uri.parse(url);
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
            // CallerThreadExecutor runs these callbacks on whichever thread delivers the result,
            // hence the handler for toasts. BaseBitmapDataSubscriber's bitmap is valid only inside
            // onNewResultImpl, so it is written out before the method returns.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                /**
                 * bitmap获取成功
                 * @param bitmap
                 */
                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    FileOutputStream fos = null;
                    try {
                        String folder = SAVE_PIC_PATH + "/" + "image";//保存到目录path
                        File file = new File(folder);
                        // mkdirs creates any missing parent folders as well; if it fails, opening
                        // the stream below throws and the failure toast is shown.
                        if (!file.exists()) {
                            file.mkdirs();//目录不存在则创建目录
                        }
                        // Named by the current time in milliseconds, so saving the same image
                        // twice produces two separate files.
                        File imageFile = new File(folder + "/" + System.currentTimeMillis() + ".jpg");//文件地址
                        fos = new FileOutputStream(imageFile);

                        // Quality 100 is the highest JPEG quality.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        Uri localUri = Uri.fromFile(imageFile);
                        // Asks the media scanner to index the new file, so it appears in gallery
                        // apps.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));//通知图库更新
                        mHandler.sendEmptyMessage(TOAST_SUCCESS);
                    }  catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(TOAST_FAILED);
                    } finally {
                        // On success the stream is already closed. Closing it again here covers
                        // the error path, and any exception from close is ignored.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A fetch or decode failure in the pipeline also shows the failure toast.
                    mHandler.sendEmptyMessage(TOAST_FAILED);
                }

            }, CallerThreadExecutor.getInstance());

            DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder
                    .create(new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setFadeDuration(300)
                            .setProgressBarImage(new ProgressBarDrawable())
                            .build(), mContext);
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeHolder.getController())
                    .setImageRequest(request);
            PipelineDraweeController controller = (PipelineDraweeController) builder.build();
            controller.onClick();


        }
    };

}

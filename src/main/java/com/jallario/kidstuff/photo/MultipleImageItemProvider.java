/*
 * Binds one image URL from a shared list into a rounded, center-cropped drawee cell, and opens a
 * gallery dialog at that image's position when the cell is tapped. The list size decides how the
 * cell is sized. With a single image, a controller listener resizes the view after the image
 * loads, keeping its aspect ratio within limits taken from the screen size. With several images,
 * each cell is a fixed square a quarter of the screen width. Both paths build a Fresco request
 * with a thumbnail postprocessor and reuse the view's previous controller.
 */
package com.jallario.kidstuff.photo;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.dialog.PhotoGalleryDialog;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.adapter.ItemViewProvider;
import com.jallario.kidstuff.widget.adapter.SimpleViewHolder;

import java.util.ArrayList;

public class MultipleImageItemProvider extends ItemViewProvider<String> {
    private Activity mActivity;
    /**
     * The whole list is shared with the gallery dialog; its size picks the sizing mode and indexOf
     * gives the dialog's start position.
     */
    private ArrayList<String> mDataSource;

    public MultipleImageItemProvider(Activity activity, ArrayList<String> datas) {
        mDataSource = datas;
        mActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_multiple_image;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final String entity) {
        final SimpleDraweeView photo = (SimpleDraweeView) holder.getView(R.id.photo);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(4);

        // The hierarchy is rebuilt on every bind: corners rounded by a 4-pixel radius, center
        // crop, and a placeholder drawable until the image arrives.
        photo.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(mActivity.getResources())
            .setRoundingParams(roundingParams)
            .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            .setPlaceholderImage(R.drawable.picture)
            .build());

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoGalleryDialog galleryDialog = new PhotoGalleryDialog(mActivity);
                galleryDialog.setDataSourceList(mDataSource);
                // indexOf returns the first match, so with duplicate URLs the dialog opens at the
                // first copy; a URL not in the list gives -1.
                galleryDialog.setCurrentIndex(mDataSource.indexOf(entity));
                galleryDialog.show();
            }
        });

        // A lone image gets a size computed from its real dimensions once it loads; grid cells get
        // a fixed size up front.
        if (mDataSource.size() == 1) {
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // With no image info there are no dimensions to size from, so the view keeps
                    // its current layout.
                    if (imageInfo == null) {
                        return;
                    }
                    // 宽高比率
                    float ratio = (float) imageInfo.getWidth() * 1.0f / imageInfo.getHeight();
                    boolean isSquare = imageInfo.getWidth() == imageInfo.getHeight();
                    boolean isWidth = imageInfo.getWidth() > imageInfo.getHeight();
                    ViewGroup.LayoutParams params = photo.getLayoutParams();

                    // These defaults are the limits for non-square images; on a 1080x1920 screen
                    // they are 720 wide and 480 high.
                    int maxWidth = Utils.getScreenWidth(mActivity) * 2 / 3;
                    int maxHeight = Utils.getScreenHeight(mActivity) / 4;
                    // A square image ignores its own size and always takes half the screen width
                    // on both sides, e.g. 540x540 on a 1080-px-wide screen.
                    if (isSquare) {
                        maxWidth = Utils.getScreenWidth(mActivity) / 2;
                        maxHeight = Utils.getScreenWidth(mActivity) / 2;
                    } else {
                        // Wide image: width is the smaller of the image width and the limit, and
                        // height follows from the ratio; a 1600x900 image on a 1080x1920 screen
                        // gives 720 by 720/1.78 = 405.
                        if (isWidth) {
                            maxWidth = imageInfo.getWidth() < maxWidth ? imageInfo.getWidth() : maxWidth;
                            maxHeight = (int) ((float) maxWidth / ratio);
                        } else {
                            maxHeight = imageInfo.getHeight() < maxHeight ? imageInfo.getHeight() : maxHeight;
                            maxWidth = (int) ((float) maxHeight * ratio);
                        }
                    }
                    params.height = maxHeight;
                    params.width = maxWidth;
                    // setLayoutParams requests a new layout, so the new size shows even though the
                    // image loaded after the first layout pass.
                    photo.setLayoutParams(params);
                }
            };
            ThumbnailPostProcessor postprocessor = new ThumbnailPostProcessor();
            // In single-image mode the postprocessor is set up by ratio, not with the fixed 200 by
            // 200 size used for grid cells.
            postprocessor.equalRatio(0.3f);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(CommonUtils.getImageUrl(entity)))
               .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                .setPostprocessor(postprocessor)
                .build();
            // The cast is needed because build() returns the generic controller
            // type. Passing the old controller lets a recycled view reuse it.
            PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                .setOldController(photo.getController())
                .setControllerListener(listener)
                .setImageRequest(request)
                .build();

            photo.setController(controller);
        } else {
            // Grid cells set no controller listener, so their size never depends on the loaded
            // image.
            ThumbnailPostProcessor postprocessor = new ThumbnailPostProcessor(200, 200);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(CommonUtils.getImageUrl(entity)))
                .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                .setPostprocessor(postprocessor)
                .build();
            PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                    .setOldController(photo.getController())
                .setImageRequest(request)
                .build();

            // The params object is changed in place; a 1080-px-wide screen gives 270x270 cells.
            photo.getLayoutParams().width = Utils.getScreenWidth(mActivity) / 4;
            photo.getLayoutParams().height = Utils.getScreenWidth(mActivity) / 4;
            photo.setController(controller);
        }
    }
}

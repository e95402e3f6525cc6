/*
 * A bottom-sheet dialog shows a growth card with an icon, a background image, three text lines and
 * a title holding the child's name, and shares a snapshot of that card to WeChat. setData fills
 * the views before the dialog is shown. The share buttons capture the card's drawing cache when
 * clicked, so the shared image is whatever the card shows at that moment. mUMShareListener logs
 * share events and shows a toast for one specific error.
 */
package com.jallario.kidstuff.index.baby_info.medal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class GrowUpShowShareDialog extends Dialog implements View.OnClickListener {

    private String img;
    private SimpleDraweeView icon;
    private String text_1, text_2, text_3, name;
    private ImageView bg_img, iv_close;
    private ImageView ivWechat, ivMoment;
    private Activity activity;
    private View rootView;
    private TextView medal_text_1, medal_text_2, medal_text_3, img_title;
    private CardView cardview;


    public GrowUpShowShareDialog(Activity activity) {
        super(activity, R.style.dialog_bg_transparent);
        this.activity = activity;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = Utils.inflate(R.layout.layout_grow_up_share_dialog);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        bg_img = (ImageView) rootView.findViewById(R.id.bg_img);
        medal_text_1 = (TextView) rootView.findViewById(R.id.medal_text_1);
        medal_text_2 = (TextView) rootView.findViewById(R.id.medal_text_2);
        medal_text_3 = (TextView) rootView.findViewById(R.id.medal_text_3);
        icon = (SimpleDraweeView) rootView.findViewById(R.id.icon);

        img_title = (TextView) rootView.findViewById(R.id.img_title);
        cardview = (CardView) rootView.findViewById(R.id.cardview);
        ivWechat = (ImageView) rootView.findViewById(R.id.iv_wechat);
        ivMoment = (ImageView) rootView.findViewById(R.id.iv_moment);
        // Enables the drawing cache so that getDrawingCache in onClick returns a bitmap of the
        // card as it is drawn.
        cardview.setDrawingCacheEnabled(true);

        ivWechat.setOnClickListener(this);
        ivMoment.setOnClickListener(this);
        // Slides in at the bottom; the content is sized to the full width and height of the
        // display.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), Utils.getDisplay().getHeight()));

        iv_close.setOnClickListener(this);

    }


    /**
     * Leaves the icon or background unchanged when its URL is null, so an image from an earlier
     * call stays visible. Picasso shows the stub drawable while loading and if the load fails.
     */
    public void setData(String img, String bg_img_url, String text_1, String text_2, String text_3) {
        this.img = img;
        this.text_1 = text_1;
        this.text_2 = text_2;
        this.text_3 = text_3;
        this.name = name;
        if (img != null) {
            icon.setImageURI(Uri.parse(img));
        }
        if (bg_img_url != null) {
            Picasso.with(activity).load(bg_img_url).placeholder(R.drawable.icon_stub).error(R.drawable.icon_stub).into(bg_img);
        }


        medal_text_1.setText(text_1);
        medal_text_2.setText(text_2);
        medal_text_3.setText(text_3);
        // The child's name comes from the cached current-kid info, not from a parameter. An empty
        // value collapses to "", so the title reads "小宝贝" alone; a name "X" gives "小宝贝X".
        name = CacheData.getCurrentKidInfoCollection().get("name").toString();
        if (name == null || name.equals("") || TextUtils.isEmpty(name)) {
            name = "";
        }
        img_title.setText("小宝贝" + name);

    }

    /**
     * umeng分享的回调
     */
    UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.e("Rx", "分享结束---------------->" + platform.toString());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.e("Rx", "分享出错了---------------->" + t.toString());
            // A toast appears only when the error text contains that code string; every other
            // error is only logged.
            if (t.toString().indexOf("错误码：2008") != -1) {
                Toast.makeText(activity, "没安装对应的分享软件", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @param platform
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.e("Rx", "分享开始---------------->" + platform.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.e("Rx", "取消分享---------------->" + platform.toString());
        }
    };

    /**
     * Shares the bitmap to WeChat chat, with a thumbnail built from the given path.
     */
    private void ShareImage(Bitmap res, String path) {
        UMImage image = new UMImage(activity, res);
        image.setThumb(new UMImage(activity, path));
        new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMShareListener).share();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_wechat:
                // The card is captured at click time, so the image shows the card as it is
                // currently drawn.
                UMImage image = new UMImage(activity, cardview.getDrawingCache());
                new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMShareListener).share();
                break;
            case R.id.iv_moment:
                UMImage image1 = new UMImage(activity, cardview.getDrawingCache());
                // Shares the same kind of snapshot to WeChat Moments instead of a chat.
                new ShareAction(activity).withMedia(image1).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mUMShareListener).share();
                break;
            default:
                break;
        }
    }
}

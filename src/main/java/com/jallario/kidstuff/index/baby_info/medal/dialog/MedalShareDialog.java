/*
 * A bottom-sheet dialog shows a medal card with a background, a medal image, an avatar, a title
 * with the child's name and a description, and shares a snapshot of the card to WeChat. The
 * constructor registers a WeChat API handle, which stays registered until MedalActivity calls
 * detached in onDestroy. Both share buttons send the card's drawing cache through Umeng's
 * ShareAction, while share(int) sends it directly through the WeChat SDK with a scene flag.
 * setData must run before show to fill the card.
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
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MedalShareDialog extends Dialog implements View.OnClickListener {

    private String medal_img_url;
    private Activity activity;
    private View rootView;
    private ImageView ivWechat, ivMoment, bg_img, medal_img, iv_close;
    private CardView cardView;
    private TextView img_title, medal_text;
    private String img_title_str;
    private String bg_img_url, icon_url, name;
    private IWXAPI api;

    SimpleDraweeView icon;

    public MedalShareDialog(Activity activity) {
        super(activity, R.style.dialog_bg_transparent);
        this.activity = activity;
        // Creates and registers the WeChat API handle that share(int) uses; detached undoes both
        // steps.
        api = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID", false);
        api.registerApp("WECHAT_APP_ID");

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = Utils.inflate(R.layout.layout_medal_share);
        cardView = (CardView) rootView.findViewById(R.id.cardview);
        ivWechat = (ImageView) rootView.findViewById(R.id.iv_wechat);
        ivMoment = (ImageView) rootView.findViewById(R.id.iv_moment);
        bg_img = (ImageView) rootView.findViewById(R.id.bg_img);
        img_title = (TextView) rootView.findViewById(R.id.img_title);
        medal_img = (ImageView) rootView.findViewById(R.id.medal_img);
        icon = (SimpleDraweeView) rootView.findViewById(R.id.icon);
        medal_text = (TextView) rootView.findViewById(R.id.medal_text);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), Utils.getDisplay().getHeight()));

        // Enables the drawing cache so that the share paths can read the card as a bitmap.
        cardView.setDrawingCacheEnabled(true);
        ivWechat.setOnClickListener(this);
        ivMoment.setOnClickListener(this);
        // bg_img has no case in onClick, so tapping it falls to the default branch and does
        // nothing.
        bg_img.setOnClickListener(this);
        iv_close.setOnClickListener(this);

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
     * Shares the bitmap to WeChat chat, using the same bitmap as its thumbnail.
     */
    private void ShareImage(Bitmap res, String path) {
        UMImage image = new UMImage(activity, res);
        image.setThumb(new UMImage(activity, res));
        new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mUMShareListener).share();
    }

    /**
     * The flag is copied into req.scene to choose the WeChat target. The current time in
     * milliseconds serves as the transaction id of the request.
     */
    private void share(int flag) {
        WXImageObject imageObject = new WXImageObject(cardView.getDrawingCache());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        req.scene = flag;
        api.sendReq(req);
    }

    /**
     * The null check lets this run even if the handle was never created.
     */
    public void detached() {
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_wechat:
                ShareImage(cardView.getDrawingCache(), "123");
                break;
            case R.id.iv_moment:
                // Captures the card at click time and shares it to WeChat Moments.
                UMImage image1 = new UMImage(activity, cardView.getDrawingCache());
                new ShareAction(activity).withMedia(image1).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mUMShareListener).share();
                break;
            default:
                break;
        }
    }

    /**
     * Parameter order: background URL, medal URL, description (shown in medal_text), avatar URL,
     * name.
     */
    public void setData(String bg_img_url, String medal_img_url, String img_title_str, String icon_url, String name) {
        this.bg_img_url = bg_img_url;
        this.medal_img_url = medal_img_url;
        this.img_title_str = img_title_str;
        this.icon_url = icon_url;
        this.name = name;
        Picasso.with(activity).load(bg_img_url).into(bg_img);
        Picasso.with(activity).load(medal_img_url).into(medal_img);
        // The avatar first shows the medal image and is replaced only when icon_url is non-null,
        // so the medal image acts as the fallback avatar.
        icon.setImageURI(Uri.parse(medal_img_url));
        if (icon_url != null) {
            icon.setImageURI(Uri.parse(icon_url));
        }
        if (name == null || name.equals("") || TextUtils.isEmpty(name)) {
            name = "";
        }
        // A name "X" gives "小宝贝X获得的徽章", while a name that already contains "徽章", such as "X徽章",
        // gives "小宝贝X徽章"; a null or empty name leaves only the prefix text.
        if (name.contains("徽章")) {
            img_title.setText("小宝贝" + name);
        } else {
            img_title.setText("小宝贝" + name + "获得的徽章");
        }

        medal_text.setText(img_title_str);
    }
}

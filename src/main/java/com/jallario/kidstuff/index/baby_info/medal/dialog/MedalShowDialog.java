/*
 * A bottom-sheet dialog shows a medal image and three lines of text, with the child's name placed
 * before the third line. MedalActivity's showDialog fills it through setData and then shows it;
 * the close button is the only control it handles.
 */
package com.jallario.kidstuff.index.baby_info.medal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.Utils;
import com.squareup.picasso.Picasso;

public class MedalShowDialog extends Dialog implements View.OnClickListener {

    private String img;
    private String text_1, text_2, text_3,name;
    private ImageView medal_img, iv_close;
    private Activity activity;
    private View rootView;
    private TextView medal_text_1, medal_text_2, medal_text_3;

    public MedalShowDialog(Activity activity) {
        super(activity, R.style.dialog_bg_transparent);
        this.activity = activity;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = Utils.inflate(R.layout.layout_medal_share_unfinished_dialog);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        medal_img = (ImageView) rootView.findViewById(R.id.medal_img);
        medal_text_1 = (TextView) rootView.findViewById(R.id.medal_text_1);
        medal_text_2 = (TextView) rootView.findViewById(R.id.medal_text_2);
        medal_text_3 = (TextView) rootView.findViewById(R.id.medal_text_3);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Slides in at the bottom and fills the full width and height of the display, with the
        // same setup as the share dialogs.
        setContentView(rootView, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(), Utils.getDisplay().getHeight()));

        iv_close.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Picasso loads the image into medal_img asynchronously, so the text can appear before the
     * image.
     */
    public void setData(String img, String text_1, String text_2, String text_3,String name) {
        this.img = img;
        this.text_1=text_1;
        this.text_2=text_2;
        this.text_3=text_3;
        this.name=name;
        Picasso.with(activity).load(img).into(medal_img);
        medal_text_1.setText(text_1);
        medal_text_2.setText(text_2);
        if(name==null || name.equals("")|| TextUtils.isEmpty(name)){
            name="";
        }
        // A null or empty name becomes "", so text_3 "T" gives "小宝贝T", while a name "X" gives
        // "小宝贝XT".
        medal_text_3.setText("小宝贝"+name+text_3);
    }
}

/*
 * Builds a loading Dialog from the loading_dialog layout: it inflates the view, starts its frame
 * animation if there is one, and keeps the message in a hidden text view. The dialog is returned
 * unshown, with no background dim; the back key can cancel it but a touch outside cannot.
 */
package com.jallario.kidstuff.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class CustomProgressDialog {
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent, so its root gets no layout params from a
        // parent; explicit MATCH_PARENT params are supplied when the content is set.
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.progressBar1);

        //启动绘制帧动画
        Drawable drawable = spaceshipImage.getDrawable();
        // Only an AnimationDrawable is started; any other drawable is shown as a still image.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        // The message is still set here, so making the view visible later would show it.
        tipTextView.setVisibility(View.GONE);//隐藏

        Dialog loadingDialog = new Dialog(context, R.style.custom_loading_dialog);

        // Content, dim and cancel settings are applied only when a window exists; otherwise an
        // empty dialog is returned.
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setDimAmount(0f);
            loadingDialog.setCancelable(true);//可以取消
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return loadingDialog;
    }
}

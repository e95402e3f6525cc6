/*
 * Settings screen that shows the cache size and lets the user clear the cache, send advice or log
 * out. Annotations bind the layout, the views and three click handlers. init reads the cache size
 * through DataCleanManager when the screen starts. Clearing and logging out each go through a
 * ConfirmDialog first. After clearing, a one-second timer shows a fading notice and then reads the
 * cache size again.
 */
package com.jallario.kidstuff.mystuff;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentLinearLayout;

@InPLayer(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "clear"))
    PercentLinearLayout clear_setting;
    @InView(binder = @InBinder(listener = OnClick.class, method = "logout"))
    Button logout_setting;
    @InView(binder = @InBinder(listener = OnClick.class, method = "advise"))
    PercentLinearLayout setting_advise;
    @InView
    LinearLayout ll_clean_success;

    @InView
    TextView cache_size;

    /**
     * Created in init, so clear depends on init having run first.
     */
    DataCleanManager dataCleanManager;


    @Init
    private void init() {
        // The total is read right away to fill cache_size. If the read throws, a fallback label is
        // shown instead.
        dataCleanManager = new DataCleanManager();
        try {
            String totalCacheSize = dataCleanManager.getTotalCacheSize(getApplicationContext());
            cache_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            cache_size.setText("KMB");
        }
    }


    @Override
    public String getMyTitle() {
        return "设置";
    }

    private ConfirmDialog confirmLogoutDialog;
    private ConfirmDialog confirmClearDialog;

    public void advise(View v) {
        Intent intent = new Intent(v.getContext(), AdviseActivity.class);
        startActivity(intent);
    }

    public void about_us(View v) {
        Intent intent = new Intent(v.getContext(), AboutUsActivity.class);
        startActivity(intent);
    }


    public void question(View v) {
        Intent intent = new Intent(v.getContext(), QuestingActivity.class);
        startActivity(intent);
    }

    public void clear(View v) {
        // Nothing happens until the user confirms. Cancel does nothing.
        confirmClearDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {

            @Override
            public void OnDialogOKClick() {
                progressLoading("开始清除缓存");
                dataCleanManager.clearAllCache(getApplicationContext());
                // With a duration and interval of 1000 ms, onFinish fires once, one second after
                // the cache is cleared. This keeps the progress message visible for at least that
                // long.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        progressDismis();
                        // Animates visibility from 0 to 8, which are View.VISIBLE and View.GONE,
                        // over 1500 ms. The success notice is shown and then hidden.
                        ObjectAnimator.ofInt(ll_clean_success, "visibility", 0, 8)
                                .setDuration(1500)
                                .start();

                        // Re-reads the size after clearing. If the read fails, the label shows
                        // 0KB.
                        try {
                            String totalCacheSize = dataCleanManager.getTotalCacheSize(getApplicationContext());
                            cache_size.setText(totalCacheSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cache_size.setText("0KB");
                        }
                    }
                }.start();

            }

            @Override
            public void OnDialogCancleClick() {

            }
        });
        confirmClearDialog.show("是否清除缓存");
    }

    public void logout(View v) {
        String title = getString(R.string.user_logout_dialog_title);
        String msg = getString(R.string.confirm_logout_message);
        confirmLogoutDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                // Logging out starts MainActivity with the extra opration set to logout.
                // MainActivity acts on this extra, and no session is cleared here.
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra("opration", "logout");
                startActivity(intent);
            }

            @Override
            public void OnDialogCancleClick() {
            }
        });
        confirmLogoutDialog.show(title, msg);
    }

    @Override
    public void onBack(View v) {
        // Back simply closes this screen.
        finish();
    }
}

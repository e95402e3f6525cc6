/*
 * Teacher settings screen: shows the current cache size, lets the user clear it, and opens the
 * about, feedback and help screens. Click handlers are bound by @InView binders to methods named
 * in the annotation strings, so renaming clear, about_us, advise, question or onBack breaks the
 * binding. Clearing goes through a confirmation dialog, then clears the cache, waits one second
 * behind a loading indicator, flashes a success view and reads the cache size again.
 */
package com.jallario.kidstuff.teachermystuff;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.AboutUsActivity;
import com.jallario.kidstuff.mystuff.AdviseActivity;
import com.jallario.kidstuff.mystuff.DataCleanManager;
import com.jallario.kidstuff.mystuff.QuestingActivity;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

@InPLayer(R.layout.activity_teacher_setting)
public class SettingActivity extends BaseTeacherActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "clear"))
    PercentLinearLayout clear_setting;

    @InView(binder = @InBinder(listener = OnClick.class, method = "about_us"))
    PercentLinearLayout about_us_setting;

    @InView(binder = @InBinder(listener = OnClick.class, method = "advise"))
    PercentLinearLayout setting_advise;

    @InView(binder = @InBinder(listener = OnClick.class, method = "question"))
    PercentLinearLayout question_setting;

    @InView
    TextView cache_size;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    PercentRelativeLayout back_setting;


    ConfirmDialog confirmClearDialog;
    /**
     * Created in init and shared with clear and its timer callback, so init must run before any
     * clear tap.
     */
    DataCleanManager dataCleanManager;

    @Init
    private void init(){
        dataCleanManager = new DataCleanManager();

        try {
            // On any exception the label shows placeholder text instead of a size.
            String cacheSize = dataCleanManager.getTotalCacheSize(getApplicationContext());
            cache_size.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            cache_size.setText("KMB");
        }
    }

    public void clear(View view){
        confirmClearDialog = new ConfirmDialog(SettingActivity.this, new ConfirmDialog.OnDialogOnClick() {
            @Override
            public void OnDialogOKClick() {
                progressLoading("开始清除缓存");

                // The cache is cleared synchronously before the timer starts; the timer only
                // delays the success feedback.
                dataCleanManager.clearAllCache(getApplicationContext());

                // Total time and interval are both 1000 ms, so onFinish runs about one second
                // later and onTick has nothing to do.
                new CountDownTimer(1000, 1000){
                    /**
                     * Callback fired on regular interval.
                     *
                     * @param millisUntilFinished The amount of time until finished.
                     */
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    /**
                     * Callback fired when the time is up.
                     */
                    @Override
                    public void onFinish() {
                        progressDismis();
                        // Animates the visibility property from VISIBLE to GONE over 1500 ms, so
                        // the success view is shown at the start and hidden when the animation
                        // ends.
                        ObjectAnimator.ofInt(findViewById(R.id.ll_clean_success), "visibility", View.VISIBLE, View.GONE).setDuration(1500).start();
                        try{
                            String cacheSize = dataCleanManager.getTotalCacheSize(getApplicationContext());
                            cache_size.setText(cacheSize);
                        }catch (Exception e){
                            e.printStackTrace();
                            // The fallback after clearing is "0KB", unlike the placeholder used in
                            // init.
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

    public void about_us(View view){
        startActivity(new Intent(view.getContext(), AboutUsActivity.class));
    }

    public void advise(View view){
        startActivity(new Intent(view.getContext(), AdviseActivity.class));
    }

    public void question(View view){
        startActivity(new Intent(view.getContext(), QuestingActivity.class));
    }

    @Override
    public void onBack(View view){
        finish();
    }

}

/*
 * A bound service that owns a floating music view for its whole lifetime. It creates the view in
 * onCreate, where a tap on the view opens the playing activity in a new task, and releases it in
 * onDestroy. Clients control the view through the FloatManager binder. The binder holds the
 * service only weakly, and each of its calls does nothing once the service or the view is gone.
 */
package com.jallario.kidstuff.presenter.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import com.jallario.kidstuff.radio.MusicFloatView;
import com.jallario.kidstuff.radio.PlayingActivity;

import java.lang.ref.WeakReference;

public class FloatService extends Service {
    private MusicFloatView musicFloatView;

    /**
     * 浮层管理器
     */
    public static class FloatManager extends Binder {
        /**
         * A weak reference means a binder a client still holds does not keep the service reachable
         * after it is destroyed.
         */
        private WeakReference<FloatService> mFloatServiceReference;
        FloatManager(FloatService floatService) {
            mFloatServiceReference = new WeakReference<FloatService>(floatService);
        }

        /**
         * true switches the view to its playing state and false to its paused state, each with the
         * given content.
         */
        public void changePlayState(boolean playState, String content) {
            if (mFloatServiceReference.get() != null && mFloatServiceReference.get().musicFloatView != null) {
                if (playState) {
                    mFloatServiceReference.get().musicFloatView.changeToPlaying(content);
                } else {
                    mFloatServiceReference.get().musicFloatView.changeToPause(content);
                }
            }
        }

        public boolean isShown() {
            if (mFloatServiceReference.get() != null && mFloatServiceReference.get().musicFloatView != null) {
                return mFloatServiceReference.get().musicFloatView.isShown();
            }
            return false;
        }

        /**
         * The isShown check means repeated calls show the view only once.
         */
        public void show() {
            if (mFloatServiceReference.get() != null && mFloatServiceReference.get().musicFloatView != null
                    && !isShown()) {
                mFloatServiceReference.get().musicFloatView.show();
            }
        }

        public void hide() {
            // isShown already returns false when the service or view is gone, so dismiss runs only
            // on a live view that is showing.
            if (isShown() && (mFloatServiceReference.get() != null)) {
                mFloatServiceReference.get().musicFloatView.dismiss();
            }
        }

        // 释放 FloatService 持有的 FloatView
        public void release() {
            if (mFloatServiceReference.get() != null && mFloatServiceReference.get().musicFloatView != null) {
                mFloatServiceReference.get().musicFloatView.relase();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new manager, and every manager points at this same service and its
        // single view.
        return new FloatManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        musicFloatView = new MusicFloatView(this);
        musicFloatView.setUseBackAnim(true);

        musicFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FloatService.this, PlayingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        musicFloatView.relase();
        // Nulling the field makes any FloatManager still held by a client skip its calls.
        musicFloatView = null;
        super.onDestroy();
    }
}

// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// IocCountDownTimer.TimeEntity, the argument of the @Subscribe event(...) methods of login/LoginActivity,
// login/RegisterActivity, login/ForgetPsActivity, teachermystuff/ChangePwdActivity, teacherradio/ProgramDetailActivity
// (countdown labels, a seek bar); App starts the ticker.
package com.structureandroid.pc.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.structureandroid.pc.tinybus.TinyBus;

/** The ticker: while started, posts a TimeEntity on TinyBus every interval, on the main thread. */
public class IocCountDownTimer {

    /** The event of one tick. */
    public static class TimeEntity {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            TinyBus.from(context).post(new TimeEntity());
            handler.postDelayed(this, interval);
        }
    };

    public IocCountDownTimer(Context context, long intervalMillis) {
        this.context = context;
        this.interval = intervalMillis;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// TinyBus.from(Context).register(obj) / .unregister(obj) (index/ChildrenContainerFragment),
// .postDelayed(event, ms) (index/baby_info_v4/setting_info/SettingBabyRelationActivity, BindSuccessDialogFragment);
// activities and fragments are registered by ioc.Ioc, the ticker posts through countdown.IocCountDownTimer.
package com.structureandroid.pc.tinybus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.structureandroid.pc.ioc.Members;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The event bus. One bus serves the whole program (an event posted from one screen reaches a fragment of
 * another), whatever Context of the program it is reached from. Events are delivered on the main thread to every
 * registered object's @Subscribe methods whose argument type accepts the event.
 */
public class TinyBus {
    private static TinyBus bus;
    private static Context owner;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> subscribers = new ArrayList<>();

    /** The program's bus (a new program, i.e. a new Application, starts with a new bus). */
    public static synchronized TinyBus from(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (bus == null || (app != null && app != owner)) {
            bus = new TinyBus();
            owner = app;
        }
        return bus;
    }

    public synchronized void register(Object subscriber) {
        for (Object o : subscribers) {
            if (o == subscriber) return;
        }
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (subscribers.get(i) == subscriber) subscribers.remove(i);
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    public void postDelayed(final Object event, long delayMillis) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        }, delayMillis);
    }

    private void deliver(Object event) {
        Object[] targets;
        synchronized (this) {
            targets = subscribers.toArray();
        }
        for (Object target : targets) {
            synchronized (this) {
                if (!subscribers.contains(target)) continue;
            }
            for (Method m : Members.methods(target.getClass(), Subscribe.class)) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(event)) {
                    Members.invoke(target, m, event);
                }
            }
        }
    }
}

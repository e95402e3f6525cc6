/*
 * Handler base whose subclasses reach the activity through aWeakReference.get(), which returns
 * null once the activity is collected.
 */
package com.jallario.kidstuff.base;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 持有Activity弱引用的Handler
 */

public class BaseHanlder<A extends Activity> extends Handler {

    public WeakReference<A> aWeakReference = null;

    public BaseHanlder(A act) {
        aWeakReference = new WeakReference<>(act);
    }

}

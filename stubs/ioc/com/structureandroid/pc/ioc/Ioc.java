// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// Ioc.getIoc().getApplication() (util/Logger, index/MainActivity, index/IndexContainerFragment), init(Application) by App,
// inflate(fragment, inflater, container) by base/BaseFragment and teacherbase/BaseTeacherFragment; it gives the
// activities and fragments of the app what their annotations ask for (@InBefore, @InLayer/@InPLayer, @InView with
// @InBinder, @InListener, @InBean, @InAfter, @Init) and registers them with TinyBus.
package com.structureandroid.pc.ioc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.structureandroid.pc.annotation.InAfter;
import com.structureandroid.pc.annotation.InBean;
import com.structureandroid.pc.annotation.InBefore;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InListener;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.tinybus.TinyBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class Ioc {
    private static final String TAG = "Ioc";
    private static final Ioc IOC = new Ioc();

    private Application application;

    public static Ioc getIoc() {
        return IOC;
    }

    public Application getApplication() {
        return application;
    }

    /** Starts the framework for the program: every activity created from now on is handled. */
    public void init(Application app) {
        if (application == app) return;
        application = app;
        app.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * The view of a fragment with @InLayer (the most derived one), inflated into its container;
     * null when the fragment's classes carry none.
     */
    public View inflate(Object fragment, LayoutInflater inflater, ViewGroup container) {
        List<Class<?>> chain = Members.chain(fragment.getClass());
        for (int i = chain.size() - 1; i >= 0; i--) {
            InLayer layer = chain.get(i).getAnnotation(InLayer.class);
            if (layer != null) return inflater.inflate(layer.value(), container, false);
        }
        return null;
    }

    private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            }
            before(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            after(activity, activity, activity);
            TinyBus.from(activity).register(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            TinyBus.from(activity).unregister(activity);
        }
    };

    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            TinyBus.from(f.getActivity()).register(f);
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            after(f, v, f.getActivity());
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            TinyBus.from(f.getActivity()).unregister(f);
        }
    };

    /** Before onCreate: the @InBefore methods, then the @InPLayer / @InLayer layout, superclass first. */
    private void before(Activity activity) {
        for (Method m : Members.methods(activity.getClass(), InBefore.class)) {
            Members.invoke(activity, m);
        }
        for (Class<?> c : Members.chain(activity.getClass())) {
            InPLayer parentLayer = c.getAnnotation(InPLayer.class);
            if (parentLayer != null) activity.setContentView(parentLayer.value());
            InLayer layer = c.getAnnotation(InLayer.class);
            if (layer != null) activity.setContentView(layer.value());
        }
    }

    /**
     * After onCreate (activity) or once the view exists (fragment): @InView fields with their @InBinder
     * listeners, @InListener methods, @InBean fields, then the @Init and @InAfter methods, superclass first.
     * The scope (an Activity or the fragment's View) is where the views are looked up.
     */
    private void after(Object target, Object scope, Context context) {
        for (Field field : Members.fields(target.getClass(), InView.class)) {
            InView inView = field.getAnnotation(InView.class);
            int id = inView.value() != -1 ? inView.value() : idOf(context, field.getName());
            View view = id == 0 ? null : find(scope, id);
            if (view == null) {
                Log.w(TAG, target.getClass().getSimpleName() + ": no view for @InView " + field.getName());
                continue;
            }
            Members.set(target, field, view);
            for (InBinder binder : inView.binder()) {
                bind(target, view, binder.listener(), Members.method(target.getClass(), binder.method(), View.class),
                        binder.method());
            }
        }
        for (Method m : Members.methods(target.getClass(), InListener.class)) {
            InListener inListener = m.getAnnotation(InListener.class);
            for (int id : inListener.ids()) {
                View view = find(scope, id);
                if (view == null) continue;
                for (Class<?> listener : inListener.listeners()) {
                    bind(target, view, listener, m, m.getName());
                }
            }
        }
        for (Field field : Members.fields(target.getClass(), InBean.class)) {
            try {
                Constructor<?> constructor = Members.accessible(field.getType().getDeclaredConstructor());
                Members.set(target, field, constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("@InBean " + field.getName(), e);
            }
        }
        for (Method m : Members.methods(target.getClass(), Init.class)) {
            Members.invoke(target, m);
        }
        // @InAfter comes after every @Init: EventRecordActivity's reads the title bar that BaseActivity's @Init finds
        for (Method m : Members.methods(target.getClass(), InAfter.class)) {
            Members.invoke(target, m);
        }
    }

    /** R.id.&lt;name&gt; of the app, 0 when there is none. */
    private static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static View find(Object scope, int id) {
        return scope instanceof Activity ? ((Activity) scope).findViewById(id) : ((View) scope).findViewById(id);
    }

    /** A click on the view calls the method with the view (or with nothing, if it takes no argument). */
    private static void bind(final Object target, View view, Class<?> listener, Method method, String name) {
        if (method == null) method = Members.method(target.getClass(), name);
        if (listener != OnClick.class || method == null) {
            Log.w(TAG, target.getClass().getSimpleName() + ": cannot bind " + listener.getSimpleName() + " to " + name);
            return;
        }
        final Method callee = method;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callee.getParameterTypes().length == 1) {
                    Members.invoke(target, callee, v);
                } else {
                    Members.invoke(target, callee);
                }
            }
        });
    }
}

// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// App.http = new Http<Go>(Go.class); http.u(target).login(params) and the like (base/BaseActivity.http,
// teacherbase/BaseTeacherActivity.http, pay/RechargeActivity), http.request(target) (pay/OrderDetailFragment);
// the results reach the target's @InHttp(key) methods (155 of them; http/HttpRequest.responseResult takes any key).
package com.structureandroid.pc.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.structureandroid.pc.annotation.InForm;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InNet;
import com.structureandroid.pc.ioc.Members;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Turns calls on the request interface T (annotated @InNet(holder)) into requests. A call of method m:
 * URL = the holder's static String field M (m upper-cased), key = its static int field M_KEY (-1 when absent);
 * the Map arguments are merged into the params, a Map of Files gives the files; @InForm makes it a multipart form.
 * The request is sent on a worker thread by the program's NetCore, and what the core returns is handed, on the
 * main thread, to the target's @InHttp methods for that key, or when it has none, to its @InHttp methods without
 * a key. A target that is a finishing or destroyed Activity, or a Fragment no longer attached, gets nothing.
 * With no URL field for the method, the call is only logged and no result ever comes.
 */
public class Http<T> {
    private static final String TAG = "Http";

    /** The program's network core: sends one request (on a worker thread) and returns its result. */
    public interface NetCore {
        Object send(String url, int key, boolean form, LinkedHashMap<String, Object> params,
                    LinkedHashMap<String, File> files);
    }

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Http worker");
            t.setDaemon(true);
            return t;
        }
    });

    private final Class<T> type;
    private NetCore netCore;

    public Http(Class<T> type) {
        this.type = type;
    }

    public void setNetCore(NetCore netCore) {
        this.netCore = netCore;
    }

    /** The request interface, its results going to the target. */
    @SuppressWarnings("unchecked")
    public T u(final Object target) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return type.getSimpleName() + " for " + target;
                    }
                }
                call(target, method, args);
                return null;
            }
        });
    }

    /** The same as u(target). */
    public T request(Object target) {
        return u(target);
    }

    private void call(final Object target, Method method, Object[] args) {
        Class<?> holder = type.getAnnotation(InNet.class).value();
        String name = method.getName().toUpperCase(Locale.US);
        final String url = (String) staticValue(holder, name);
        if (url == null) {
            Log.e(TAG, method.getName() + ": the method name does not match a URL in " + holder.getName());
            return;
        }
        Object keyValue = staticValue(holder, name + "_KEY");
        final int key = keyValue instanceof Integer ? (Integer) keyValue : -1;
        final boolean form = method.isAnnotationPresent(InForm.class);
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        final LinkedHashMap<String, File> files = new LinkedHashMap<>();
        Type[] types = method.getGenericParameterTypes();
        for (int i = 0; args != null && i < args.length; i++) {
            if (!(args[i] instanceof Map)) continue;
            Map<?, ?> map = (Map<?, ?>) args[i];
            boolean ofFiles = isFileMap(types[i], map);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (ofFiles) {
                    files.put(String.valueOf(e.getKey()), (File) e.getValue());
                } else {
                    params.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        }
        final NetCore core = netCore;
        if (core == null) {
            Log.e(TAG, method.getName() + ": no network core");
            return;
        }
        // The target is held until its result is delivered: request objects often have no other holder.
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = core.send(url, key, form, params, files);
                } catch (RuntimeException e) {
                    Log.e(TAG, "request " + url + " failed", e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(target, key, result);
                    }
                });
            }
        });
    }

    private static boolean isFileMap(Type type, Map<?, ?> map) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (arguments.length == 2) return arguments[1] == File.class;
        }
        if (map.isEmpty()) return false;
        for (Object value : map.values()) {
            if (!(value instanceof File)) return false;
        }
        return true;
    }

    private static Object staticValue(Class<?> holder, String fieldName) {
        try {
            Field field = holder.getField(fieldName);
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /** Hands the result to the target's @InHttp methods (on the main thread). */
    private static void deliver(Object target, int key, Object result) {
        if (target instanceof Activity && (((Activity) target).isFinishing() || ((Activity) target).isDestroyed())) {
            return;
        }
        if (target instanceof Fragment && (((Fragment) target).getActivity() == null || ((Fragment) target).isDetached())) {
            return;
        }
        List<Method> exact = new ArrayList<>();
        List<Method> anyKey = new ArrayList<>();
        for (Method m : Members.methods(target.getClass(), InHttp.class)) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || (result != null && !params[0].isInstance(result))) continue;
            for (int k : m.getAnnotation(InHttp.class).value()) {
                if (k == key) {
                    exact.add(m);
                    break;
                }
                if (k == -1) {
                    anyKey.add(m);
                    break;
                }
            }
        }
        for (Method m : exact.isEmpty() ? anyKey : exact) {
            Members.invoke(target, m, result);
        }
    }
}

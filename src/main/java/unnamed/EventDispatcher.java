/*
 * Keeps a registry of JS event handlers keyed by the hash of their method name, and runs handler
 * calls on the Android main thread. Subclasses look a handler up with findHandler, wrap it with
 * the view and argument in an EventTask, and pass that task to post.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

public abstract class EventDispatcher {

    private Handler handler;
    /**
     * Keys are String.hashCode values, so a later handler whose name has the same hash replaces
     * the earlier one.
     */
    private SparseArray<JsEventHandler> listeners = new SparseArray<>(5);

    public EventDispatcher register(JsEventHandler listener) {
        // A handler with a null or empty name is logged and not stored.
        if(TextUtils.isEmpty(listener.subscribe())) {
            SdkLogger.logError("Event method is null");
        } else {
            listeners.put(listener.subscribe().hashCode(), listener);
        }

        return this;
    }

    public JsEventHandler findHandler(String method) {
        if(!TextUtils.isEmpty(method)) {
            return listeners.get(method.hashCode());
        }

        return null;
    }

    public void post(Runnable task) {
        if(task != null) {
            // Created on the first post and bound to the main looper, so tasks run on the UI
            // thread whichever thread posts them.
            if(handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(task);
        }
    }

    protected static final class EventTask implements Runnable {
        private final JsEventHandler handler;
        private final View view;
        private final String jsonArg;

        public EventTask(JsEventHandler handler, View view, String jsonArg) {
            this.handler = handler;
            this.view = view;
            this.jsonArg = jsonArg;
        }

        @Override
        public void run() {
            // A null handler makes the task do nothing.
            if(handler != null) {
                handler.call(view, jsonArg);
            }
        }
    }
}

/*
 * Stores the access token and cookie key and value in an in-memory Bundle and, once open has been
 * called, also in the com.youzan.open.sdk.preferences SharedPreferences. The singleton is created
 * lazily. Session writes go through put, where a null value deletes the key from both places.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class TokenStore {

    private static TokenStore instance;
    private final Bundle bundle;

    public static TokenStore getInstance() {
        if(instance == null) {
            // Double-checked creation, so concurrent first callers share one instance.
            synchronized(TokenStore.class) {
                if(instance == null) {
                    instance = new TokenStore();
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        // Opens the preferences only when they are not yet open and a context is given.
        if(!getInstance().isReady() && context != null) {
            getInstance().open(context);
        }
    }

    public static class Session {

        public static void clear(Context context) {
            // Opening first makes these deletions reach the stored preferences too.
            init(context);

            setAccessToken(null);
            setCookieKey(null);
            setCookieValue(null);
        }

        public static void setAccessToken(String accessToken) {
            TokenStore.getInstance().put("token.access_token", accessToken);
        }

        public static void setCookieKey(String cookieKey) {
            TokenStore.getInstance().put("token.cookie_key", cookieKey);
        }

        public static void setCookieValue(String cookieValue) {
            TokenStore.getInstance().put("token.cookie_value", cookieValue);
        }

    }

    private TokenStore() {
        bundle = new Bundle();
    }

    private void remove(String key) {
        bundle.remove(key);

        if(isReady()) {
            // commit writes to disk synchronously.
            editor.remove(key).commit();
        }
    }

    private void put(String key, String value) {
        if(value == null) {
            remove(key);
            return;
        }

        // Before open, a value goes only into the Bundle; open does not copy Bundle contents into
        // the preferences afterwards.
        if(isReady()) {
            editor.putString(key, value);
            editor.commit();
        }
        bundle.putString(key, value);
    }

    // SharedPreferences

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    private boolean isReady() {
        return preferences != null && editor != null;
    }

    public void open(Context context) {
        // Prefers the application context so the store does not hold a shorter-lived one, and
        // falls back to the given context.
        Context appContext = context.getApplicationContext();
        if(appContext == null) {
            appContext = context;
        }

        preferences = appContext.getSharedPreferences("com.youzan.open.sdk.preferences", Context.MODE_PRIVATE);
        // One editor is kept and reused for every later write.
        editor = preferences.edit();
    }
}

/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (com.hyphenate.chat, not served by any registry):
 * the chat account's session with the app's chat service at <kidstuff.server>easemob/.
 * login/logout post to easemob/login and easemob/logout; while logged in,
 * a background thread polls easemob/poll about every 500 ms and hands new messages to the chat
 * manager's listeners. When the server says the session is stale (the account logged in
 * elsewhere), the session ends and the connection listeners hear
 * onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE); an unreachable server gives NETWORK_ERROR
 * and, once it answers again, onConnected.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final long POLL_MILLIS = 500;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile String session;
    private volatile String serverBase;
    /** Counts sessions; a poll thread stops when it no longer matches. */
    private volatile int generation;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** True while a session is open with the server the app is set to. */
    public boolean isLoggedInBefore() {
        // The session lives only in these fields, so a new process always starts logged out in
        // this stub; the SDK's isLoggedInBefore also answers true for a login kept from an earlier
        // run.
        String base = ChatServer.base();
        return session != null && base != null && base.equals(serverBase);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base = ChatServer.base();
                if (base == null) {
                    callback.onError(EMError.SERVER_NOT_REACHABLE, "kidstuff.server is not set");
                    return;
                }
                if (isLoggedInBefore()) {
                    callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
                    return;
                }
                JsonObject body = new JsonObject();
                body.addProperty("username", username);
                body.addProperty("password", password);
                ChatServer.Reply reply;
                try {
                    reply = ChatServer.post(base, "easemob/login", body);
                } catch (IOException e) {
                    callback.onError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                    return;
                }
                if (reply.code != 200 || !reply.body.has("session")) {
                    callback.onError(EMError.USER_AUTHENTICATION_FAILED,
                            reply.body.has("error") ? reply.body.get("error").getAsString() : "HTTP " + reply.code);
                    return;
                }
                int myGeneration;
                synchronized (EMClient.this) {
                    chatManager.clear();
                    currentUser = username;
                    session = reply.body.get("session").getAsString();
                    serverBase = base;
                    myGeneration = ++generation;
                }
                startPolling(myGeneration, username, session, base, System.currentTimeMillis());
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        }, "chat-login").start();
    }

    /** Ends the session (the unbind flag is for push tokens, which do not exist here). */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        final String user, oldSession, base;
        synchronized (this) {
            user = currentUser;
            oldSession = session;
            base = serverBase;
            endSession();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oldSession != null && base != null) {
                    JsonObject body = new JsonObject();
                    body.addProperty("username", user);
                    body.addProperty("session", oldSession);
                    try {
                        ChatServer.post(base, "easemob/logout", body);
                    } catch (IOException e) {
                        // The session is over on this side; the server drops it at the next login.
                    }
                }
                if (callback != null) callback.onSuccess();
            }
        }, "chat-logout").start();
    }

    private synchronized void endSession() {
        generation++;
        session = null;
        currentUser = null;
        serverBase = null;
        chatManager.clear();
    }

    private void startPolling(final int myGeneration, final String user, final String mySession, final String base, final long since) {
        // Incoming messages reach the listeners only through this loop, so each one waits up to
        // POLL_MILLIS plus a round trip; the SDK instead receives them over a connection it keeps
        // open to the server.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long after = since;
                boolean reachable = true;
                while (myGeneration == generation) {
                    try {
                        JsonObject body = new JsonObject();
                        body.addProperty("username", user);
                        body.addProperty("session", mySession);
                        body.addProperty("after", after);
                        ChatServer.Reply reply = ChatServer.post(base, "easemob/poll", body);
                        if (myGeneration != generation) break;
                        if (!reachable) {
                            reachable = true;
                            for (EMConnectionListener listener : connectionListeners) listener.onConnected();
                        }
                        if (reply.body.has("conflict") && reply.body.get("conflict").getAsBoolean()) {
                            synchronized (EMClient.this) {
                                if (myGeneration != generation) break;
                                endSession();
                            }
                            for (EMConnectionListener listener : connectionListeners) {
                                listener.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                            }
                            break;
                        }
                        List<EMMessage> messages = ChatServer.messages(reply.body, user);
                        for (EMMessage message : messages) {
                            after = Math.max(after, message.msgTime);
                        }
                        if (!messages.isEmpty()) chatManager.deliver(messages);
                    } catch (IOException e) {
                        if (reachable && myGeneration == generation) {
                            reachable = false;
                            for (EMConnectionListener listener : connectionListeners) {
                                listener.onDisconnected(EMError.NETWORK_ERROR);
                            }
                        }
                    }
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "chat-poll");
        thread.setDaemon(true);
        thread.start();
    }
}

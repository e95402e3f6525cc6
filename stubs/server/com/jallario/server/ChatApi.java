// Stand-in for the app's backend: the chat service the chat stand-in (com.hyphenate, stubs/hyphenate)
// talks to under easemob/ — login sessions, direct and family-group messages, polling, history —
// and the cards' chat accounts, through which the device stand-in answers with command messages.
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ChatApi extends Api {

    /** The action of the card's command messages; attributes cmdCode, params (JSON text) and content. */
    static final String WIFI_ACTION = "ACTION_WIFI_CMD";

    private final Map<String, String> sessions = new HashMap<>();

    ChatApi(Store store) {
        super(store);
    }

    @Override
    void routes(Server s) {
        s.post("easemob/login", false, this::login);
        s.post("easemob/logout", false, this::logout);
        s.post("easemob/send", false, this::send);
        s.post("easemob/poll", false, this::poll);
        s.post("easemob/history", false, this::history);
    }

    // ---------------------------------------------------------------- accounts

    /**
     * The account a chat name stands for: "dev<serial>" for a card, "u<id>" for a user (named by
     * phone, id, or any name that holds the phone number), or null.
     */
    static String account(Store store, String name) {
        if (name == null || name.isEmpty()) return null;
        if (name.startsWith("dev") && store.device(name.substring(3)) != null) return name;
        JsonObject u = store.userByPhone(name);
        if (u == null) u = store.user(name);
        if (u == null) {
            for (JsonObject x : store.table("users")) {
                String phone = Json.s(x, "phone");
                if (!phone.isEmpty() && name.contains(phone)) u = x;
            }
        }
        return u == null ? null : "u" + Json.s(u, "id");
    }

    /** Members of a family group "g<studentId>": the family's users and the child's card. */
    static List<String> members(Store store, String group) {
        List<String> out = new ArrayList<>();
        if (!group.startsWith("g")) return out;
        JsonObject st = store.student(group.substring(1));
        if (st == null) return out;
        for (JsonObject f : store.families(Json.s(st, "id"))) out.add("u" + Json.s(f, "userId"));
        if (store.device(Json.s(st, "serialNumber")) != null) out.add("dev" + Json.s(st, "serialNumber"));
        return out;
    }

    private boolean passwordOk(String acc, String password) {
        if (acc.startsWith("dev")) return acc.substring(3).equals(password) || acc.equals(password);
        JsonObject u = store.user(acc.substring(1));
        String phone = Json.s(u, "phone");
        return password.equals(Json.s(u, "password")) || password.equals(Json.s(u, "id"))
                || (!phone.isEmpty() && password.contains(phone));
    }

    /** easemob/login {username,password} → {ok,session}; a newer login makes the older session stale. */
    private Object login(Server.Req r) {
        String acc = account(store, r.s("username"));
        if (acc == null || !passwordOk(acc, r.s("password"))) {
            return new Server.Reply(401, "application/json;charset=utf-8",
                    Json.GSON.toJson(Json.o("ok", false, "error", "用户名或密码错误")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String session = UUID.randomUUID().toString();
        synchronized (sessions) {
            sessions.put(acc, session);
        }
        store.log("chat login " + r.s("username") + " (" + acc + ")");
        return Json.o("ok", true, "session", session);
    }

    private Object logout(Server.Req r) {
        String acc = account(store, r.s("username"));
        synchronized (sessions) {
            if (acc != null && r.s("session").equals(sessions.get(acc))) sessions.remove(acc);
        }
        return Json.o("ok", true);
    }

    /** easemob/send {from,to,chatType,type,body,attributes} → {msgId,msgTime}. */
    private Object send(Server.Req r) {
        JsonObject attrs = Json.obj(r.p, "attributes");
        JsonObject m = add(store, r.s("from"), r.s("to"), r.has("chatType") ? r.s("chatType") : "Chat",
                r.has("type") ? r.s("type") : "TXT", r.s("body"), attrs == null ? new JsonObject() : attrs);
        return Json.o("msgId", Json.s(m, "msgId"), "msgTime", Json.l(m, "msgTime", 0));
    }

    static JsonObject add(Store store, String from, String to, String chatType, String type, String body, JsonObject attrs) {
        long t = store.now();
        JsonObject m = Json.o("msgId", "m" + store.newId(), "msgTime", t, "from", from, "to", to,
                "chatType", chatType, "type", type, "body", body, "attributes", attrs);
        store.table("chat").add(m);
        return m;
    }

    private boolean addressedTo(JsonObject m, String acc) {
        if (acc.equals(account(store, Json.s(m, "from")))) return false;
        if ("GroupChat".equals(Json.s(m, "chatType"))) return members(store, Json.s(m, "to")).contains(acc);
        return acc.equals(account(store, Json.s(m, "to")));
    }

    /** easemob/poll {username,session,after} → {conflict, messages[]} (messages newer than after). */
    private Object poll(Server.Req r) {
        String acc = account(store, r.s("username"));
        String current;
        synchronized (sessions) {
            current = acc == null ? null : sessions.get(acc);
        }
        if (acc == null || current == null || !current.equals(r.s("session"))) {
            return Json.o("conflict", acc != null && current != null, "messages", new JsonArray());
        }
        long after = Json.l(r.p, "after", 0);
        JsonArray out = new JsonArray();
        for (JsonObject m : new ArrayList<>(store.table("chat")))
            if (Json.l(m, "msgTime", 0) > after && addressedTo(m, acc)) out.add(m);
        return Json.o("conflict", false, "messages", out);
    }

    /** easemob/history {username,conversationId,chatType,before,limit} → {messages[]} oldest first. */
    private Object history(Server.Req r) {
        String me = account(store, r.s("username"));
        String conv = r.s("conversationId");
        boolean group = "GroupChat".equals(r.s("chatType"));
        String other = group ? null : account(store, conv);
        long before = Json.l(r.p, "before", 0);
        int limit = r.i("limit", 20);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : new ArrayList<>(store.table("chat"))) {
            if (before > 0 && Json.l(m, "msgTime", 0) >= before) continue;
            String from = account(store, Json.s(m, "from"));
            String to = Json.s(m, "to");
            boolean hit;
            if (group) {
                hit = "GroupChat".equals(Json.s(m, "chatType")) && conv.equals(to);
            } else {
                String toAcc = account(store, to);
                hit = !"GroupChat".equals(Json.s(m, "chatType")) && me != null && other != null
                        && ((me.equals(from) && other.equals(toAcc)) || (other.equals(from) && me.equals(toAcc)));
            }
            if (hit) hits.add(m);
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, hits.size() - limit); i < hits.size(); i++) out.add(hits.get(i));
        return Json.o("messages", out);
    }

    // ---------------------------------------------------------------- the device stand-in

    /**
     * The card answers a command: a CMD message from the card's account "dev<serial>" to the user's
     * chat name (the phone), action {@link #WIFI_ACTION}, attributes cmdCode, params (the answer as
     * JSON text) and content ({"cmdCode":..,"params":..} as JSON text, the broadcast's extra).
     */
    static JsonObject deviceCmd(Store store, JsonObject dev, JsonObject user, String cmdCode, JsonObject params) {
        String paramsText = Json.GSON.toJson(params);
        String content = Json.GSON.toJson(Json.o("cmdCode", cmdCode, "params", paramsText));
        store.log("device " + Json.s(dev, "serialNumber") + " answers " + cmdCode + ": " + paramsText);
        return add(store, "dev" + Json.s(dev, "serialNumber"), Json.s(user, "phone"), "Chat", "CMD", WIFI_ACTION,
                Json.o("cmdCode", cmdCode, "params", paramsText, "content", content));
    }
}

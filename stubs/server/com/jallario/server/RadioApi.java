// Stand-in for the app's backend: the school radio (stations, albums, programs) and the children's
// radio (recommend, hot, categories, banners, authors), album detail, search, play counts,
// pushing programs to a card now or on a weekly schedule, subscriptions, comments and likes,
// album collections, and the shop's auth token (paid albums stay unpaid).
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers POST handlers on a Server for two route families, wisdomschool/phone/ and
 * wisdomradio/phone/, with several routes sharing one handler, and answers them from tables in a
 * shared Store. albumRow and programRow build album and program replies by joining albums,
 * programs, radios, types, authors, orders, collections and push tasks, and they set many fields
 * to fixed values such as "1" or "". Handlers that change state either edit Store rows in place or
 * remove the user's matching row before inserting a new one, so repeated calls do not duplicate
 * collections or likes. A push reads as "1" for 5 seconds after its latest record and as "2" after
 * that.
 */
class RadioApi extends Api {

    RadioApi(Store store) {
        super(store);
    }

    @Override
    void routes(Server s) {
        String p = "wisdomschool/phone/";
        String t = "wisdomradio/phone/";
        s.post(p + "radio/list", true, this::radioList);
        s.post(p + "album/list", true, this::albumList);
        s.post(p + "album/view", true, this::albumView);
        s.post(t + "tp/abum/view", true, this::albumView);
        s.post(p + "album/serchAlbum", true, r -> search(r, "1"));
        s.post(t + "tp/abum/serchAlbum", true, r -> search(r, "2"));
        s.post(p + "program/list", true, this::programList);
        s.post(t + "tp/program/list", true, this::programList);
        s.post(p + "program/doClick", true, this::click);
        s.post(t + "tp/program/addCollection", true, this::click);
        s.post(p + "tonben/downNewFile", true, this::pushNow);
        s.post(p + "push/task/detail", true, this::pushDetail);
        s.post(p + "push/task/setTime", true, this::pushSet);
        s.post(t + "tp/push/task/setTime", true, this::pushSet);
        s.post(p + "push/task/cancl", true, this::pushCancel);
        s.post(t + "tp/push/task/cancl", true, this::pushCancel);
        s.post(p + "push/task/rss", true, r -> subscriptions(r, "1"));
        s.post(t + "tp/push/task/rss", true, r -> subscriptions(r, "2"));
        s.post(p + "comment/list", true, this::comments);
        s.post(t + "tp/comment/list", true, this::comments);
        s.post(p + "comment/addLikeNum", true, this::like);
        s.post(t + "tp/comment/addLikeNum", true, this::like);
        s.post(p + "collection/add", true, r -> collect(r, true));
        s.post(p + "collection/delete", true, r -> collect(r, false));
        s.post(t + "tp/abum/collection/add", true, r -> collect(r, true));
        s.post(t + "tp/abum/collection/delete", true, r -> collect(r, false));
        s.post(t + "tp/abum/getRecommendList", true, this::recommend);
        s.post(t + "tp/abum/getHotAndLikeList", true, this::hot);
        s.prefix(t + "tp/abum/section/", true, this::section);
        s.post(t + "tp/type/getTypes", true, this::types);
        s.post(t + "tp/abum/getListByType", true, this::byType);
        s.post(t + "tpbanner/list", true, this::banners);
        s.post(t + "tp/user/view", true, this::author);
        s.post(t + "tp/abum/albumList", true, this::authorAlbums);
        s.post("wisdomradio/youzan/auth", true, r -> ok("授权成功", Json.o("access_token", "yz-" + r.token,
                "cookie_key", "open_cookie_yz", "cookie_value", "yz-" + r.userId())));
    }

    // ---------------------------------------------------------------- shared rows

    /** The serial number of the child a request names by cid ("" when none). */
    private String serialOf(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        return st == null ? "" : Json.s(st, "serialNumber");
    }

    List<JsonObject> programsOf(String albumId) {
        return store.where("programs", p -> albumId.equals(Json.s(p, "albumId")) && "4".equals(Json.s(p, "auditStatus")));
    }

    private boolean hasTask(String albumId, String serial) {
        return !serial.isEmpty() && store.first("pushTasks", x -> albumId.equals(Json.s(x, "albumId"))
                && serial.equals(Json.s(x, "serialNumber"))) != null;
    }

    /** An album as the lists and the detail screen read it (AlbumDetailEntity, AuthorAlbumEntry, list maps). */
    JsonObject albumRow(JsonObject a, String serial, String userId) {
        String id = Json.s(a, "id");
        JsonObject o = Json.pick(a, "id", "title", "content", "icon", "status", "author", "typeId", "sourceType",
                "payUrl", "createMemberCode", "createTime");
        o.addProperty("name", Json.s(a, "title"));
        o.addProperty("times", Json.s(a, "times").isEmpty() ? "0" : Json.s(a, "times"));
        o.addProperty("programCount", String.valueOf(programsOf(id).size()));
        boolean paid = "1".equals(Json.s(a, "payStatus"));
        o.addProperty("payStatus", paid ? "1" : "0");
        o.addProperty("price", Json.s(a, "price").isEmpty() ? "0" : Json.s(a, "price"));
        o.addProperty("hasPay", paid && store.first("orders", x -> userId.equals(Json.s(x, "userId"))
                && id.equals(Json.s(x, "albumId")) && "已支付".equals(Json.s(x, "status"))) != null);
        o.addProperty("hasRss", hasTask(id, serial));
        o.addProperty("setTime", hasTask(id, serial));
        o.addProperty("collection", store.first("collections", x -> userId.equals(Json.s(x, "userId")) && id.equals(Json.s(x, "albumId"))) != null);
        JsonObject radio = store.find("radios", "id", Json.s(a, "radioId"));
        JsonObject type = store.find("types", "id", Json.s(a, "typeId"));
        o.addProperty("radioTitle", radio != null ? Json.s(radio, "title") : type != null ? Json.s(type, "typeName") : "");
        o.addProperty("typeName", type != null ? Json.s(type, "typeName") : radio != null ? Json.s(radio, "title") : "");
        JsonObject author = store.find("authors", "id", Json.s(a, "createMemberCode"));
        o.addProperty("photo", author == null ? "" : Json.s(author, "icon"));
        o.addProperty("authorClickTimes", author == null ? "0" : String.valueOf(authorPlays(Json.s(author, "id"))));
        JsonArray tips = new JsonArray();
        int i = 0;
        for (JsonElement e : Json.arr(a, "tips"))
            tips.add(Json.o("id", id + "-" + (i++), "tipName", Json.text(e), "abumId", id, "tipFlag", "1"));
        o.add("tips", tips);
        for (String k : new String[]{"iconName", "itemId", "shelvesTime", "updateMmemberCode"}) o.addProperty(k, "");
        o.addProperty("flag", "1");
        o.addProperty("plate", "1");
        o.addProperty("sort", "1");
        return o;
    }

    private long authorPlays(String authorId) {
        long n = 0;
        for (JsonObject a : store.where("albums", x -> authorId.equals(Json.s(x, "createMemberCode")))) n += Json.l(a, "times", 0);
        return n;
    }

    /** A program as the lists and the player read it (maps, TeacherProgramEntity, PlayerModel). */
    JsonObject programRow(JsonObject p, String serial, String userId) {
        JsonObject o = Json.pick(p, "id", "name", "filePath", "icon", "content", "fileExt", "albumId", "sourceType");
        if (Json.s(o, "icon").isEmpty()) {
            JsonObject a = store.find("albums", "id", Json.s(p, "albumId"));
            if (a != null) o.addProperty("icon", Json.s(a, "icon"));
        }
        String clicks = Json.s(p, "clickTimes").isEmpty() ? "0" : Json.s(p, "clickTimes");
        o.addProperty("clickTimes", clicks);
        o.addProperty("times", clicks);
        o.addProperty("timeLength", Json.s(p, "timeLength").isEmpty() ? "0" : Json.s(p, "timeLength"));
        long sec = Json.l(p, "timeLength", 0) / 1000;
        o.addProperty("timeLengthStr", String.format("%02d:%02d", sec / 60, sec % 60));
        o.addProperty("fileSize", Json.s(p, "fileSize").isEmpty() ? "0" : Json.s(p, "fileSize"));
        o.addProperty("push", pushState(store, serial, Json.s(p, "id")));
        o.addProperty("isTeacherPush", teacherPushState(Json.s(p, "id"), userId));
        JsonObject a = store.find("albums", "id", Json.s(p, "albumId"));
        JsonObject radio = a == null ? null : store.find("radios", "id", Json.s(a, "radioId"));
        o.addProperty("albumTitle", a == null ? "" : Json.s(a, "title"));
        o.addProperty("radioId", a == null ? "" : Json.s(a, "radioId"));
        o.addProperty("radioTitle", radio == null ? (a == null ? "" : Json.s(a, "title")) : Json.s(radio, "title"));
        o.addProperty("author", a == null ? "" : Json.s(a, "author"));
        if (Json.s(o, "sourceType").isEmpty()) o.addProperty("sourceType", a == null ? "1" : Json.s(a, "sourceType"));
        o.addProperty("createTime", Json.s(p, "createTime").isEmpty() ? "0" : Json.s(p, "createTime"));
        o.addProperty("createTimeStr", Store.fmt(Json.l(p, "createTime", 0), "yyyy-MM-dd HH:mm"));
        o.addProperty("status", "1");
        o.add("tips", new JsonArray());
        return o;
    }

    /** A card's state for a program pushed to it: "0" not pushed, "1" downloading (first 5 s), "2" pushed. */
    static String pushState(Store store, String serial, String programId) {
        long last = 0;
        for (JsonObject x : store.table("pushes"))
            if (serial.equals(Json.s(x, "serialNumber")) && programId.equals(Json.s(x, "programId"))) last = Math.max(last, Json.l(x, "time", 0));
        return last == 0 ? "0" : System.currentTimeMillis() - last < 5000 ? "1" : "2";
    }

    private String teacherPushState(String programId, String userId) {
        long last = 0;
        for (JsonObject x : store.table("teacherPushes"))
            if (userId.equals(Json.s(x, "teacherId")) && programId.equals(Json.s(x, "programId"))) last = Math.max(last, Json.l(x, "time", 0));
        return last == 0 ? "0" : System.currentTimeMillis() - last < 5000 ? "1" : "2";
    }

    /** The card downloads a program: a push record, and the card's radio storage grows. */
    static void recordPush(Store store, String serial, JsonObject program, String by) {
        store.insert("pushes", Json.o("serialNumber", serial, "programId", Json.s(program, "id"), "name", Json.s(program, "name"),
                "time", store.now(), "by", by));
        JsonObject dev = store.device(serial);
        if (dev != null) {
            long kb = Math.max(1, Json.l(program, "fileSize", 0) / 1024);
            dev.addProperty("radioCap", String.valueOf(Json.l(dev, "radioCap", 0) + kb));
            dev.addProperty("restCap", String.valueOf(Math.max(0, Json.l(dev, "restCap", 0) - kb)));
        }
        store.log("device " + serial + ": downloads program " + Json.s(program, "id") + " " + Json.s(program, "name"));
    }

    private JsonObject rows(Server.Req r, List<JsonObject> albums, int defSize) {
        String serial = serialOf(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : albums) rows.add(albumRow(a, serial, r.userId()));
        return page(r, rows, defSize);
    }

    // ---------------------------------------------------------------- school radio

    /** radio/list {organAllCode,pageNo,pageSize}: the stations of the child's school [{id,title,content,imgList[{imgId}]}]. */
    private Object radioList(Server.Req r) {
        String code = r.s("organAllCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject radio : store.table("radios")) {
            if (!code.isEmpty() && !Store.under(code, Json.s(radio, "organAllCode"))) continue;
            JsonObject o = Json.pick(radio, "id", "title", "content", "icon", "organAllCode", "status", "type", "author");
            JsonArray imgs = new JsonArray();
            for (JsonElement e : Json.arr(radio, "imgList")) imgs.add(Json.o("id", Json.text(e), "imgId", Json.text(e), "radioId", Json.s(radio, "id")));
            o.add("imgList", imgs);
            o.addProperty("createTime", 0);
            o.addProperty("updateTime", 0);
            rows.add(o);
        }
        return page(r, rows, 1000);
    }

    /** album/list {radioId,pageNo,pageSize,cid?}: a station's albums (parent key 6 and teacher key 103). */
    private Object albumList(Server.Req r) {
        String radioId = r.s("radioId");
        return rows(r, store.where("albums", a -> "1".equals(Json.s(a, "sourceType")) && (radioId.isEmpty() || radioId.equals(Json.s(a, "radioId")))), 10);
    }

    /** album/view {id} and tp/abum/view {id,cid}: the album with summarys and tips (no additionalProperties). */
    private Object albumView(Server.Req r) {
        JsonObject a = store.find("albums", "id", r.s("id"));
        if (a == null) return fail("专辑不存在");
        JsonObject o = albumRow(a, serialOf(r), r.userId());
        JsonArray sums = new JsonArray();
        int i = 0;
        for (JsonElement e : Json.arr(a, "summarys")) {
            JsonObject x = e.getAsJsonObject();
            sums.add(Json.o("id", Json.s(a, "id") + "-s" + i, "albumId", Json.s(a, "id"), "compositor", String.valueOf(i++),
                    "createTime", "", "type", (int) Json.l(x, "type", 1), "summary", Json.s(x, "summary")));
        }
        o.add("summarys", sums);
        return ok("查询成功", o);
    }

    /** album/serchAlbum and tp/abum/serchAlbum {title,pageNo,pageSize}: albums whose title holds the words. */
    private Object search(Server.Req r, String source) {
        String q = r.s("title").trim().toLowerCase();
        return rows(r, store.where("albums", a -> source.equals(Json.s(a, "sourceType"))
                && (q.isEmpty() || Json.s(a, "title").toLowerCase().contains(q))), 20);
    }

    /** program/list and tp/program/list {abumId,cid,pageNo,pageSize}: the album's programs; additionalProperties.collection. */
    private Object programList(Server.Req r) {
        String albumId = r.s("abumId");
        if (store.find("albums", "id", albumId) == null) return empty();
        String serial = serialOf(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : programsOf(albumId)) rows.add(programRow(p, serial, r.userId()));
        JsonObject reply = page(r, rows, 10);
        boolean col = store.first("collections", x -> r.userId().equals(Json.s(x, "userId")) && albumId.equals(Json.s(x, "albumId"))) != null;
        return withProps(reply, Json.o("collection", String.valueOf(col)));
    }

    /** program/doClick and tp/program/addCollection {programId,type,operaterId|uid}: one more play. */
    private Object click(Server.Req r) {
        JsonObject p = store.find("programs", "id", r.s("programId"));
        if (p == null) return fail("节目不存在");
        p.addProperty("clickTimes", String.valueOf(Json.l(p, "clickTimes", 0) + 1));
        JsonObject a = store.find("albums", "id", Json.s(p, "albumId"));
        if (a != null) a.addProperty("times", String.valueOf(Json.l(a, "times", 0) + 1));
        return ok("操作成功", true);
    }

    // ---------------------------------------------------------------- pushes and subscriptions

    /** tonben/downNewFile {cid, reqFiles:[{id,name,url,group,type,programId,programType}]}: push now. */
    private Object pushNow(Server.Req r) {
        JsonObject dev = store.device(r.s("cid"));
        if (dev == null) {
            JsonObject st = store.studentByCid(r.s("cid"));
            dev = st == null ? null : store.device(Json.s(st, "serialNumber"));
        }
        if (dev == null) return fail("您还没有绑定硬件设备");
        int n = 0;
        for (JsonElement e : Json.arr(r.p, "reqFiles")) {
            if (!e.isJsonObject()) continue;
            JsonObject f = e.getAsJsonObject();
            JsonObject p = store.find("programs", "id", Json.s(f, "programId").isEmpty() ? Json.s(f, "id") : Json.s(f, "programId"));
            if (p == null) {
                p = Json.o("id", Json.s(f, "id"), "name", Json.s(f, "name"), "fileSize", "0");
            }
            recordPush(store, Json.s(dev, "serialNumber"), p, r.userId());
            n++;
        }
        return ok(n == 0 ? "发送成功" : "推送成功，红卡联网后自动下载", true);
    }

    /** push/task/detail {abumId,cid}: {time,week,id} of the album's weekly push, no data when none. */
    private Object pushDetail(Server.Req r) {
        String serial = serialOf(r);
        JsonObject t = store.first("pushTasks", x -> r.s("abumId").equals(Json.s(x, "albumId")) && serial.equals(Json.s(x, "serialNumber")));
        if (t == null) return okNoData("未设置推送");
        return ok("查询成功", Json.pick(t, "id", "time", "week", "status", "pushCount"));
    }

    /** push/task/setTime and tp/push/task/setTime {time,week,abumId,status,id,pushCount,cid}. */
    private Object pushSet(Server.Req r) {
        String serial = serialOf(r);
        if (store.device(serial) == null) return fail("您还没有绑定硬件设备");
        if (store.find("albums", "id", r.s("abumId")) == null) return fail("专辑不存在");
        if (!r.s("time").matches("\\d{1,2}:\\d{2}(:\\d{2})?")) return fail("请选择推送时间");
        if (r.s("week").trim().isEmpty()) return fail("请选择重复日期");
        JsonObject t = store.first("pushTasks", x -> r.s("abumId").equals(Json.s(x, "albumId")) && serial.equals(Json.s(x, "serialNumber")));
        if (t == null) t = store.insert("pushTasks", Json.o("albumId", r.s("abumId"), "serialNumber", serial, "userId", r.userId(),
                "createTime", now(store)));
        t.addProperty("time", r.s("time"));
        t.addProperty("week", r.s("week"));
        t.addProperty("status", r.has("status") ? r.s("status") : "1");
        t.addProperty("pushCount", r.has("pushCount") ? r.s("pushCount") : "1");
        return ok("设置成功", Json.o("id", Json.s(t, "id")));
    }

    /** push/task/cancl and tp/push/task/cancl {abumId,cid}. */
    private Object pushCancel(Server.Req r) {
        String serial = serialOf(r);
        boolean gone = store.remove("pushTasks", x -> r.s("abumId").equals(Json.s(x, "albumId")) && serial.equals(Json.s(x, "serialNumber")));
        return gone ? ok("已取消自动推送", true) : fail("没有设置自动推送");
    }

    /** push/task/rss and tp/push/task/rss {cid,pageNo,pageSize}: the albums pushed weekly to the card. */
    private Object subscriptions(Server.Req r, String source) {
        String serial = serialOf(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.where("pushTasks", x -> serial.equals(Json.s(x, "serialNumber")))) {
            JsonObject a = store.find("albums", "id", Json.s(t, "albumId"));
            if (a == null || !source.equals(Json.s(a, "sourceType"))) continue;
            JsonObject row = albumRow(a, serial, r.userId());
            row.addProperty("time", Json.s(t, "time"));
            row.addProperty("week", Json.s(t, "week"));
            rows.add(row);
        }
        return page(r, rows, 10);
    }

    /** collection/add|delete and tp/abum/collection/add|delete {abumId}. */
    private Object collect(Server.Req r, boolean add) {
        String albumId = r.s("abumId");
        if (store.find("albums", "id", albumId) == null) return fail("专辑不存在");
        store.remove("collections", x -> r.userId().equals(Json.s(x, "userId")) && albumId.equals(Json.s(x, "albumId")));
        if (add) store.insert("collections", Json.o("userId", r.userId(), "albumId", albumId));
        return ok(add ? "订阅成功" : "已取消订阅", true);
    }

    // ---------------------------------------------------------------- comments and likes

    /**
     * comment/list and tp/comment/list {programId,pageNo,pageSize}: data {childrenCommentList (the
     * caller's children, first page only), otherCommentList (paged)}.
     */
    private Object comments(Server.Req r) {
        List<String> mine = new ArrayList<>();
        for (JsonObject st : myStudents(r)) mine.add(Json.s(st, "id"));
        List<JsonObject> children = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        List<JsonObject> all = store.where("comments", c -> r.s("programId").equals(Json.s(c, "programId")));
        all.sort((a, b) -> Long.compare(Json.l(b, "createTime", 0), Json.l(a, "createTime", 0)));
        for (JsonObject c : all) (mine.contains(Json.s(c, "studentId")) ? children : others).add(commentRow(c, r.userId()));
        JsonArray kidsPage = r.i("pageNo", 1) <= 1 ? Json.a(children) : new JsonArray();
        return ok("查询成功", Json.o("childrenCommentList", kidsPage, "otherCommentList", Json.a(slice(r, others, 7))));
    }

    private JsonObject commentRow(JsonObject c, String userId) {
        JsonObject st = store.student(Json.s(c, "studentId"));
        String id = Json.s(c, "id");
        long sec = Json.l(c, "timeLength", 0);
        JsonObject p = store.find("programs", "id", Json.s(c, "programId"));
        return Json.o("commentId", id, "programId", Json.s(c, "programId"), "programName", p == null ? "" : Json.s(p, "name"),
                "studentId", Json.s(c, "studentId"), "studentName", st == null ? Json.s(c, "studentName") : Json.s(st, "name"),
                "studentIcon", st == null ? Json.s(c, "studentIcon") : Json.s(st, "iconId"),
                "memberCode", st == null ? "" : Json.s(st, "memberCode"), "cid", st == null ? "" : Json.s(st, "serialNumber"),
                "voiceId", Json.s(c, "voiceId"), "timeLength", String.valueOf(sec), "timeLengthStr", sec + "\"",
                "createTime", Json.s(c, "createTime"), "createTimeStr", Store.fmt(Json.l(c, "createTime", 0), "yyyy-MM-dd HH:mm"),
                "likeNum", String.valueOf(store.where("likes", l -> id.equals(Json.s(l, "commentId"))).size() + Json.l(c, "likeNum", 0)),
                "likeStatus", store.first("likes", l -> id.equals(Json.s(l, "commentId")) && userId.equals(Json.s(l, "userId"))) != null,
                "content", "", "fileExt", "amr", "auditStatus", "4", "deleteStatus", "0", "type", 0);
    }

    /** comment/addLikeNum and tp/comment/addLikeNum {commentId, actionType "1" like | "0" unlike}. */
    private Object like(Server.Req r) {
        String id = r.s("commentId");
        if (store.find("comments", "id", id) == null) return fail("评论不存在");
        store.remove("likes", l -> id.equals(Json.s(l, "commentId")) && r.userId().equals(Json.s(l, "userId")));
        if (!"0".equals(r.s("actionType"))) store.insert("likes", Json.o("commentId", id, "userId", r.userId()));
        return ok("0".equals(r.s("actionType")) ? "已取消点赞" : "点赞成功", true);
    }

    // ---------------------------------------------------------------- children's radio

    private List<JsonObject> childrenAlbums() {
        return store.where("albums", a -> "2".equals(Json.s(a, "sourceType")));
    }

    /** tp/abum/getRecommendList {pageNo,pageSize,cid}: the recommended albums. */
    private Object recommend(Server.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : childrenAlbums()) if ("true".equals(Json.s(a, "recommend"))) list.add(a);
        return rows(r, list, 10);
    }

    private List<JsonObject> sectionAlbums(String name) {
        List<JsonObject> list = childrenAlbums();
        if ("hot".equals(name)) list.sort(Comparator.comparingLong((JsonObject a) -> Json.l(a, "times", 0)).reversed());
        else list.sort(Comparator.comparing((JsonObject a) -> Json.s(a, "createTime")).reversed());
        return list;
    }

    /** tp/abum/getHotAndLikeList {pageNo,...}: sections [{title,url,data[albums]}]; url feeds radio_dynamic. */
    private Object hot(Server.Req r) {
        if (r.i("pageNo", 1) > 1) return empty();
        String serial = serialOf(r);
        JsonArray out = new JsonArray();
        String[][] sections = {{"hot", "热门专辑"}, {"like", "猜你喜欢"}};
        for (String[] s : sections) {
            JsonArray data = new JsonArray();
            for (JsonObject a : sectionAlbums(s[0])) if (data.size() < 6) data.add(albumRow(a, serial, r.userId()));
            out.add(Json.o("title", s[1], "url", "tp/abum/section/" + s[0], "data", data));
        }
        return ok("查询成功", out);
    }

    /** wisdomradio/phone/tp/abum/section/<name> (radio_dynamic with urlDynamic) {pageNo,pageSize}: a section's albums. */
    private Object section(Server.Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        return rows(r, sectionAlbums(name), 10);
    }

    /** tp/type/getTypes {} → [{id,typeName,icon,subTypes[]}]; {id} → the sub types [{id,typeName}]. */
    private Object types(Server.Req r) {
        String parent = r.s("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store.where("types", x -> parent.equals(Json.s(x, "parentId")))) {
            JsonObject o = Json.pick(t, "id", "typeName", "icon", "parentId");
            JsonArray subs = new JsonArray();
            for (JsonObject c : store.where("types", x -> Json.s(t, "id").equals(Json.s(x, "parentId"))))
                subs.add(Json.pick(c, "id", "typeName", "icon", "parentId"));
            o.add("subTypes", subs);
            rows.add(o);
        }
        return ok("查询成功", rows);
    }

    /** tp/abum/getListByType {typeId,pageNo,pageSize}: albums of the type or of its sub types. */
    private Object byType(Server.Req r) {
        String type = r.s("typeId");
        return rows(r, store.where("albums", a -> {
            if (!"2".equals(Json.s(a, "sourceType"))) return false;
            JsonObject t = store.find("types", "id", Json.s(a, "typeId"));
            return type.equals(Json.s(a, "typeId")) || (t != null && type.equals(Json.s(t, "parentId")));
        }), 10);
    }

    /** tpbanner/list {bannerType,pageNo,pageSize}: [{id,image,linkType,linkUrl,bannerTypeName,...}]. */
    private Object banners(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.where("banners", b -> r.s("bannerType").equals(Json.s(b, "bannerType")))) {
            JsonObject o = Json.pick(b, "id", "name", "image", "linkType", "linkUrl", "linkName", "bannerType", "bannerTypeName", "content");
            o.addProperty("sort", "1");
            o.addProperty("status", "1");
            o.addProperty("shelvesFlag", "1");
            rows.add(o);
        }
        return page(r, rows, 10);
    }

    /** tp/user/view {id}: the author {nickname,icon,abumShelveNum,playNum,programNum,programPushNum,summary}. */
    private Object author(Server.Req r) {
        JsonObject au = store.find("authors", "id", r.s("id"));
        if (au == null) return fail("作者不存在");
        String id = Json.s(au, "id");
        int albums = 0;
        int programs = 0;
        int pushes = 0;
        for (JsonObject a : store.where("albums", x -> id.equals(Json.s(x, "createMemberCode")))) {
            albums++;
            for (JsonObject p : programsOf(Json.s(a, "id"))) {
                programs++;
                pushes += store.where("pushes", x -> Json.s(p, "id").equals(Json.s(x, "programId"))).size();
            }
        }
        return ok("查询成功", Json.o("id", id, "nickname", Json.s(au, "nickname"), "icon", Json.s(au, "icon"),
                "summary", Json.s(au, "summary"), "abumShelveNum", String.valueOf(albums), "playNum", String.valueOf(authorPlays(id)),
                "programNum", String.valueOf(programs), "programPushNum", String.valueOf(pushes)));
    }

    /** tp/abum/albumList {cid (= author id),pageNo,pageSize}: the author's albums. */
    private Object authorAlbums(Server.Req r) {
        String id = r.s("cid");
        return rows(r, store.where("albums", a -> id.equals(Json.s(a, "createMemberCode"))), 20);
    }
}

// Stand-in for the app's backend: what every endpoint group of the server stand-in shares — the
// reply envelope the app reads ({code,msg,succeed,data[,additionalProperties]}), paging and the
// look-ups of the caller's children.
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

abstract class Api {
    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void routes(Server s);

    // ---------------------------------------------------------------- replies

    static JsonObject ok(Object data) {
        return ok("操作成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        JsonObject o = Json.o("code", "0", "msg", msg, "succeed", true);
        if (data != null) o.add("data", Json.el(data));
        return o;
    }

    /** A success without any "data" member (when the app reads "no data" as "nothing set"). */
    static JsonObject okNoData(String msg) {
        return Json.o("code", "0", "msg", msg, "succeed", true);
    }

    static JsonObject withProps(JsonObject reply, JsonObject props) {
        reply.add("additionalProperties", props);
        return reply;
    }

    static JsonObject fail(String msg) {
        return Json.o("code", "500", "msg", msg, "succeed", false);
    }

    static JsonObject empty() {
        return Json.o("code", "404", "msg", "没有数据", "succeed", false);
    }

    /** One page of rows (pageNo from 1, pageSize): "404" when the page holds nothing. */
    static JsonObject page(Server.Req r, List<? extends JsonElement> rows, int defSize) {
        List<JsonElement> p = slice(r, rows, defSize);
        return p.isEmpty() ? empty() : ok("查询成功", Json.a(p));
    }

    static List<JsonElement> slice(Server.Req r, List<? extends JsonElement> rows, int defSize) {
        int no = Math.max(1, r.i("pageNo", 1));
        int size = Math.max(1, r.i("pageSize", defSize));
        List<JsonElement> out = new ArrayList<>();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) out.add(rows.get(i));
        return out;
    }

    // ---------------------------------------------------------------- the caller

    JsonObject me(Server.Req r) {
        return store.user(r.userId());
    }

    /** The students the caller belongs to (through the families table), in joining order. */
    List<JsonObject> myStudents(Server.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.where("families", x -> r.userId().equals(Json.s(x, "userId")))) {
            JsonObject st = store.student(Json.s(f, "studentId"));
            if (st != null) out.add(st);
        }
        return out;
    }

    /** The student named by the request's cid (serial number, memberCode or id), or the caller's first. */
    JsonObject studentOf(Server.Req r, String key) {
        JsonObject st = store.studentByCid(r.s(key));
        if (st == null && !r.has(key)) {
            List<JsonObject> mine = myStudents(r);
            st = mine.isEmpty() ? null : mine.get(0);
        }
        return st;
    }

    /**
     * A child as the app's kid list and login childList carry it (entity DeviceInfo): the student,
     * the caller's relation and role, the class and the bound device's state.
     */
    JsonObject kid(JsonObject st, String userId) {
        JsonObject k = Json.pick(st, "id", "memberCode", "name", "sex", "iconId", "serialNumber", "orgCode");
        String id = Json.s(st, "id");
        k.addProperty("memberId", id);
        k.addProperty("imgUrl", Json.s(st, "iconId"));
        k.addProperty("birthday", Json.s(st, "birthday"));
        k.addProperty("birthdayStr", Json.s(st, "birthday"));
        k.addProperty("qunId", "g" + id);
        JsonObject fam = store.family(id, userId);
        k.addProperty("role", fam == null ? "0" : Json.s(fam, "role"));
        k.addProperty("relation", fam == null ? "" : Json.s(fam, "relation"));
        String[] path = store.organPath(Json.s(st, "orgCode"));
        k.addProperty("organAllCode", path[0]);
        k.addProperty("organAllName", path[1]);
        JsonObject org = store.organ(Json.s(st, "orgCode"));
        k.addProperty("orgName", org == null ? "" : Json.s(org, "name"));
        k.addProperty("money", Json.s(st, "money").isEmpty() ? "0" : Json.s(st, "money"));
        JsonObject dev = store.device(Json.s(st, "serialNumber"));
        boolean virtual = dev == null;
        k.addProperty("isVirtual", virtual);
        String serial = Json.s(st, "serialNumber");
        k.addProperty("userKey", serial);
        k.addProperty("terminalId", serial);
        k.addProperty("terminalid", serial);
        k.addProperty("devicePhone", virtual ? "" : Json.s(dev, "devicePhone"));
        k.addProperty("mobile", virtual ? "" : Json.s(dev, "devicePhone"));
        k.addProperty("battery", virtual ? "0" : String.valueOf(Json.l(dev, "battery", 0)));
        k.addProperty("batteryBar", virtual ? "0" : String.valueOf(Json.l(dev, "battery", 0) / 20));
        k.addProperty("cap_per", virtual ? "0" : String.valueOf(capPercent(dev)));
        k.addProperty("offlineStatus", virtual ? "0" : Json.s(dev, "offlineStatus"));
        k.addProperty("net_state", virtual ? "0" : "1".equals(Json.s(dev, "offlineStatus")) ? "1" : "0");
        k.addProperty("netState", Json.s(k, "net_state"));
        k.addProperty("datetime", virtual ? "" : Json.s(dev, "datetime"));
        k.addProperty("curdatetime", virtual ? "" : Json.s(dev, "datetime"));
        k.addProperty("googlelat", virtual ? "0" : String.valueOf(Json.l(dev, "googlelat", 0)));
        k.addProperty("googlelng", virtual ? "0" : String.valueOf(Json.l(dev, "googlelng", 0)));
        k.addProperty("positiontype", "1");
        return k;
    }

    static long capPercent(JsonObject dev) {
        long total = Json.l(dev, "toatlCap", 0);
        long rest = Json.l(dev, "restCap", 0);
        return total <= 0 ? 0 : (total - rest) * 100 / total;
    }

    List<JsonObject> kids(Server.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : myStudents(r)) out.add(kid(st, r.userId()));
        return out;
    }

    static String now(Store store) {
        return String.valueOf(store.now());
    }

    static JsonArray strings(JsonArray a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) out.add(Json.text(e));
        return out;
    }
}

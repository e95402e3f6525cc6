// Stand-in for the app's backend: children, their cards (the device stand-in: binding by QR code,
// battery/storage/WiFi state, answers as chat command messages), schools and classes, family
// members, the card's phone book and speed-dial keys, medals, attendance and the campus feed.
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChildApi extends Api {

    ChildApi(Store store) {
        super(store);
    }

    @Override
    void routes(Server s) {
        String p = "wisdomschool/phone/";
        s.post(p + "student/list", true, this::studentList);
        s.post(p + "student/detail", true, this::studentDetail);
        s.post(p + "student/modify", true, this::studentModify);
        s.post(p + "student/createStudent", true, this::createStudent);
        s.post(p + "login/doBind", true, this::doBind);
        s.post(p + "login/unBind", true, this::unBind);
        s.post(p + "organ/getCities", true, this::cities);
        s.post(p + "organ/getSchoolByCity", true, this::schools);
        s.post(p + "organ/getOrgInfoBySchool", true, this::grades);
        s.post(p + "organ/getOrgList", true, this::orgList);
        s.post(p + "organ/schoolInfo", true, this::schoolInfo);
        s.post(p + "organ/saveStuOrgInfo", true, this::saveOrg);
        s.post(p + "medal/list", true, this::medal);
        s.post(p + "water/getdevice", true, this::deviceInfo);
        s.post(p + "water/clearNotification", true, r -> clear(r, "noticeCap", "通知"));
        s.post(p + "water/clearRadio", true, r -> clear(r, "radioCap", "电台"));
        s.post(p + "tonben/getStorage", true, this::storage);
        s.post(p + "water/GetWifiInfo", true, this::wifiList);
        s.post(p + "water/setwifi", true, this::setWifi);
        s.post(p + "water/openorclosewifi", true, this::openWifi);
        s.post(p + "tonben/deleteWifi", true, this::deleteWifi);
        s.post(p + "parent/plist", true, this::familyMembers);
        s.post(p + "parent/listContacter", true, this::contacts);
        s.post(p + "parent/addContacter", true, this::addContact);
        s.post(p + "parent/delContacter", true, this::deleteContact);
        s.post(p + "client/queryFamilyInfo", true, this::speedDials);
        s.post(p + "student/saveFamilyNumber", true, this::saveSpeedDial);
        s.post(p + "notice/mergeList", true, this::campusFeed);
        s.post(p + "attend/getAttends", true, this::attends);
    }

    private static final JsonObject NO_CHILD = fail("孩子不存在");

    // ---------------------------------------------------------------- children

    /** student/list {index?, cid?, fresh?}: all of the caller's children (entity DeviceInfo). */
    private Object studentList(Server.Req r) {
        if (r.has("cid") && "true".equals(r.s("fresh"))) {
            JsonObject st = store.studentByCid(r.s("cid"));
            JsonObject dev = st == null ? null : store.device(Json.s(st, "serialNumber"));
            if (dev != null) dev.addProperty("datetime", Store.fmt(store.now(), "yyyy-MM-dd HH:mm:ss"));
        }
        return ok("查询成功", Json.a(kids(r)));
    }

    /** student/detail {cid}: the child (entity BabyInfoDEtailsEntity: birthday in ms, birthdayStr). */
    private Object studentDetail(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        JsonObject d = kid(st, r.userId());
        long birthday = 0;
        try {
            if (!Json.s(st, "birthday").isEmpty())
                birthday = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(Json.s(st, "birthday")).getTime();
        } catch (java.text.ParseException ignored) {
            // left 0
        }
        d.addProperty("birthday", String.valueOf(birthday));
        JsonObject school = school(st);
        d.addProperty("school", school == null ? "" : Json.s(school, "name"));
        d.remove("isVirtual");
        return ok("查询成功", d);
    }

    private JsonObject school(JsonObject st) {
        String[] path = store.organPath(Json.s(st, "orgCode"));
        return path[0].isEmpty() ? null : store.organ(path[0].split("/")[0]);
    }

    /** student/modify {cid, memberCode?, iconId|name|sex|birthday|relation}. */
    private Object studentModify(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) st = store.studentByCid(r.s("memberCode"));
        if (st == null) return NO_CHILD;
        JsonObject fam = store.family(Json.s(st, "id"), r.userId());
        if (fam == null) return fail("你没有绑定这个孩子");
        for (String k : new String[]{"iconId", "name", "sex", "birthday"}) if (r.p.has(k)) st.addProperty(k, r.s(k));
        if (r.p.has("relation")) fam.addProperty("relation", r.s("relation"));
        return ok("修改成功", true);
    }

    /** student/createStudent {sex,name,iconId,birthday,orgCode}: a child without a card yet. */
    private Object createStudent(Server.Req r) {
        if (r.s("name").trim().isEmpty()) return fail("请输入孩子姓名");
        if (store.organ(r.s("orgCode")) == null) return fail("请选择班级");
        String id = store.newId();
        String memberCode = "M" + id;
        JsonObject st = store.insert("students", Json.o("id", id, "memberCode", memberCode, "serialNumber", memberCode,
                "name", r.s("name"), "sex", r.s("sex"), "iconId", r.s("iconId"), "birthday", r.s("birthday"),
                "orgCode", r.s("orgCode"), "money", "0"));
        store.insert("families", Json.o("studentId", id, "userId", r.userId(), "relation", "", "role", "1"));
        return ok("添加成功", Json.o("id", id, "memberCode", memberCode, "serialNumber", Json.s(st, "serialNumber")));
    }

    /**
     * login/doBind {phoneNumber, serialNumber, memberCode, type}. A free card joins the named
     * child (or a new one) with the caller as admin; a card already bound sends the admin a join
     * request message. data {admin}, additionalProperties {isAdmin}.
     */
    private Object doBind(Server.Req r) {
        String serial = r.s("serialNumber");
        JsonObject dev = store.device(serial);
        if (dev == null) return fail("该设备未入库");
        JsonObject me = me(r);
        JsonObject owner = store.find("students", "serialNumber", serial);
        if (owner != null) {
            String sid = Json.s(owner, "id");
            if (store.family(sid, r.userId()) != null) return fail("你已绑定该红卡");
            JsonObject admin = null;
            for (JsonObject f : store.families(sid)) if ("1".equals(Json.s(f, "role"))) admin = store.user(Json.s(f, "userId"));
            if (admin == null) return fail("该红卡暂无管理员");
            store.insert("messages", Json.o("userId", Json.s(admin, "id"), "type", "200", "kind", "join", "state", "0",
                    "name", "绑定申请", "title", "待处理", "applicantId", r.userId(), "studentId", sid,
                    "content", Json.s(me, "phone") + "申请绑定" + Json.s(owner, "name") + "的红卡",
                    "createTime", now(store)));
            String adminName = Json.s(admin, "name").isEmpty() ? Json.s(admin, "phone") : Json.s(admin, "name");
            return withProps(ok("已向管理员" + adminName + "发送绑定申请", Json.o("admin", adminName)), Json.o("isAdmin", false));
        }
        JsonObject st = null;
        if (r.has("memberCode")) {
            JsonObject c = store.find("students", "memberCode", r.s("memberCode"));
            if (c != null && store.family(Json.s(c, "id"), r.userId()) != null && store.device(Json.s(c, "serialNumber")) == null) st = c;
        }
        if (st == null) {
            String id = store.newId();
            st = store.insert("students", Json.o("id", id, "memberCode", "M" + id, "name", "", "sex", "", "iconId", "",
                    "birthday", "", "orgCode", "", "money", "0"));
            store.insert("families", Json.o("studentId", id, "userId", r.userId(), "relation", "", "role", "1"));
        }
        st.addProperty("serialNumber", serial);
        dev.addProperty("datetime", Store.fmt(store.now(), "yyyy-MM-dd HH:mm:ss"));
        String myName = Json.s(me, "name").isEmpty() ? Json.s(me, "phone") : Json.s(me, "name");
        return withProps(ok("绑定成功", Json.o("admin", myName, "cid", serial, "memberCode", Json.s(st, "memberCode"))),
                Json.o("isAdmin", true));
    }

    /** login/unBind {serialNumber, phoneNumber?}: the caller (or, by the admin, another member) leaves the child's family. */
    private Object unBind(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("serialNumber"));
        if (st == null) return NO_CHILD;
        String sid = Json.s(st, "id");
        JsonObject mine = store.family(sid, r.userId());
        if (mine == null) return fail("你没有绑定这个孩子");
        JsonObject target = mine;
        if (r.has("phoneNumber") && !r.s("phoneNumber").equals(Json.s(me(r), "phone"))) {
            JsonObject u = store.userByPhone(r.s("phoneNumber"));
            target = u == null ? null : store.family(sid, Json.s(u, "id"));
            if (target == null) return fail("该成员不存在");
            if (!"1".equals(Json.s(mine, "role"))) return fail("只有管理员可以删除家庭成员");
        }
        final JsonObject gone = target;
        store.remove("families", f -> f == gone);
        List<JsonObject> left = store.families(sid);
        if (left.isEmpty()) {
            store.remove("students", x -> x == st);
        } else if ("1".equals(Json.s(gone, "role"))) {
            left.get(0).addProperty("role", "1");
        }
        return ok("解除绑定成功", true);
    }

    // ---------------------------------------------------------------- schools and classes

    /** organ/getCities: [{initial, list:[{name,code}]}]. */
    private Object cities(Server.Req r) {
        return ok("查询成功", byInitial(store.table("cities")));
    }

    /** organ/getSchoolByCity {cityId}: [{initial, list:[{name,code}]}]. */
    private Object schools(Server.Req r) {
        String city = r.has("cityId") ? r.s("cityId") : r.s("cityCode");
        return ok("查询成功", byInitial(store.where("organs", o -> "school".equals(Json.s(o, "type")) && city.equals(Json.s(o, "cityCode")))));
    }

    private JsonArray byInitial(List<JsonObject> rows) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(o -> Json.s(o, "initial")));
        for (JsonObject o : sorted) {
            String k = Json.s(o, "initial");
            if (!groups.containsKey(k)) groups.put(k, new JsonArray());
            groups.get(k).add(Json.o("name", Json.s(o, "name"), "code", Json.s(o, "code")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(Json.o("initial", e.getKey(), "list", e.getValue()));
        return out;
    }

    private List<JsonObject> children(String code) {
        return store.where("organs", o -> code.equals(Json.s(o, "parent")));
    }

    /** organ/getOrgInfoBySchool {orgCode}: [{gradeName,gradeCode,classes:[{className,classCode}]}]. */
    private Object grades(Server.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : children(r.s("orgCode"))) {
            JsonArray classes = new JsonArray();
            for (JsonObject c : children(Json.s(g, "code")))
                classes.add(Json.o("className", Json.s(c, "name"), "classCode", Json.s(c, "code")));
            out.add(Json.o("gradeName", Json.s(g, "name"), "gradeCode", Json.s(g, "code"), "classes", classes));
        }
        return out.isEmpty() ? fail("该学校还没有班级") : ok("查询成功", out);
    }

    /** organ/getOrgList {cid}: the child's school as [{name, attr{organCode}, children[{name, attr{organCode}}]}]. */
    private Object orgList(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        if (st == null) return NO_CHILD;
        JsonObject school = school(st);
        if (school == null) return fail("孩子还没有学校");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : children(Json.s(school, "code"))) {
            JsonArray classes = new JsonArray();
            for (JsonObject c : children(Json.s(g, "code")))
                classes.add(Json.o("name", Json.s(c, "name"), "attr", Json.o("organCode", Json.s(c, "code"))));
            out.add(Json.o("name", Json.s(g, "name"), "attr", Json.o("organCode", Json.s(g, "code")), "children", classes));
        }
        return ok("查询成功", out);
    }

    /** organ/schoolInfo {cid}: {name, code} of the child's school. */
    private Object schoolInfo(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        if (st == null) return NO_CHILD;
        JsonObject school = school(st);
        return ok("查询成功", Json.o("name", school == null ? "" : Json.s(school, "name"), "code", school == null ? "" : Json.s(school, "code")));
    }

    /** organ/saveStuOrgInfo {cid, gradeOrgCode, classOrgCode, stuName}. */
    private Object saveOrg(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        if (store.family(Json.s(st, "id"), r.userId()) == null) return fail("你没有绑定这个孩子");
        JsonObject c = store.organ(r.s("classOrgCode"));
        if (c != null) st.addProperty("orgCode", r.s("classOrgCode"));
        if (r.has("stuName")) st.addProperty("name", r.s("stuName"));
        return ok("修改成功", true);
    }

    /** medal/list {cid, index}: {level, medals}. */
    private Object medal(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        if (st == null) return NO_CHILD;
        List<JsonObject> medals = store.where("medals", m -> Json.s(st, "id").equals(Json.s(m, "studentId")));
        return ok("查询成功", Json.o("level", String.valueOf(medals.size()), "medals", Json.a(medals)));
    }

    // ---------------------------------------------------------------- the card (device stand-in)

    private JsonObject deviceOf(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        return st == null ? null : store.device(Json.s(st, "serialNumber"));
    }

    /** water/getdevice {cid}: storage (KB), battery, WiFi state. */
    private Object deviceInfo(Server.Req r) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        JsonObject d = Json.pick(dev, "toatlCap", "restCap", "noticeCap", "radioCap", "wifiOpenStatus", "connectedWifiName", "serialNumber");
        d.addProperty("powerCap", Json.s(dev, "battery"));
        return ok("查询成功", d);
    }

    private Object clear(Server.Req r, String what, String name) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        long used = Json.l(dev, what, 0);
        dev.addProperty(what, "0");
        dev.addProperty("restCap", String.valueOf(Json.l(dev, "restCap", 0) + used));
        store.log("device " + Json.s(dev, "serialNumber") + ": cleared " + name);
        return ok("请求已下发", true);
    }

    /** tonben/getStorage {cid}: {restCap,totalCap,cap_per}. */
    private Object storage(Server.Req r) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        return ok("查询成功", Json.o("restCap", Json.s(dev, "restCap"), "totalCap", Json.s(dev, "toatlCap"), "cap_per", String.valueOf(capPercent(dev))));
    }

    private JsonObject cmd(String code, String msg, Object... more) {
        JsonObject o = Json.o("code", code.equals("200") ? 200 : Integer.parseInt(code), "msg", msg);
        for (int i = 0; i + 1 < more.length; i += 2) o.add(String.valueOf(more[i]), Json.el(more[i + 1]));
        return o;
    }

    /** water/GetWifiInfo {cid}: acknowledged; the card answers with command 1121 (its WiFi scan). */
    private Object wifiList(Server.Req r) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        if (!"1".equals(Json.s(dev, "wifiOpenStatus"))) {
            ChatApi.deviceCmd(store, dev, me(r), "1121", cmd("500", "红卡WiFi未打开"));
            return ok("请求已下发", true);
        }
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement e : Json.arr(dev, "wifiList")) {
            JsonObject w = e.getAsJsonObject();
            list.add(Json.o("id", Json.s(dev, "serialNumber") + "-" + (i++), "serialNumber", Json.s(dev, "serialNumber"),
                    "SSID", Json.s(w, "SSID"), "psd", "", "level", (int) Json.l(w, "level", -60),
                    "connectionSpeed", Json.s(w, "connectionSpeed").isEmpty() ? "72" : Json.s(w, "connectionSpeed"),
                    "isAutoJoinCandidate", 1, "state", "2"));
        }
        ChatApi.deviceCmd(store, dev, me(r), "1121", cmd("200", "获取成功", "data",
                Json.o("wifiList", list, "connectedWiFi", "\"" + Json.s(dev, "connectedWifiName") + "\"")));
        return ok("请求已下发", true);
    }

    /** water/setwifi {cid, wifis:[{ssid,psd}]}: the card tries to join; command 1101 with code 200 or 500. */
    private Object setWifi(Server.Req r) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        JsonArray wifis = Json.arr(r.p, "wifis");
        if (wifis.size() == 0 || !wifis.get(0).isJsonObject()) return fail("参数错误");
        JsonObject want = wifis.get(0).getAsJsonObject();
        String ssid = Json.s(want, "ssid");
        boolean joined = false;
        for (JsonElement e : Json.arr(dev, "wifiList")) {
            JsonObject w = e.getAsJsonObject();
            if (Json.s(w, "SSID").equals(ssid) && Json.s(w, "psd").equals(Json.s(want, "psd"))) joined = true;
        }
        if (joined) {
            dev.addProperty("connectedWifiName", ssid);
            JsonArray saved = Json.arr(dev, "savedWifi");
            saved.add(Json.o("id", store.newId(), "ssid", ssid));
            dev.add("savedWifi", saved);
        }
        ChatApi.deviceCmd(store, dev, me(r), "1101", joined ? cmd("200", "连接成功") : cmd("500", "密码错误"));
        return ok("请求已下发", true);
    }

    /** water/openorclosewifi {cid, wifiOpenStatus}: command 1111 {code,msg,wifiStatus}. */
    private Object openWifi(Server.Req r) {
        JsonObject dev = deviceOf(r);
        if (dev == null) return fail("还没有绑定红卡");
        String status = "0".equals(r.s("wifiOpenStatus")) ? "0" : "1";
        dev.addProperty("wifiOpenStatus", status);
        if ("0".equals(status)) dev.addProperty("connectedWifiName", "");
        ChatApi.deviceCmd(store, dev, me(r), "1111", cmd("200", "1".equals(status) ? "WiFi已打开" : "WiFi已关闭", "wifiStatus", status));
        return ok("请求已下发", true);
    }

    /** tonben/deleteWifi {id}: forgets a network the card saved. */
    private Object deleteWifi(Server.Req r) {
        for (JsonObject dev : store.table("devices")) {
            JsonArray saved = Json.arr(dev, "savedWifi");
            for (int i = 0; i < saved.size(); i++) {
                JsonObject w = saved.get(i).getAsJsonObject();
                if (Json.s(w, "id").equals(r.s("id"))) {
                    saved.remove(i);
                    if (Json.s(w, "ssid").equals(Json.s(dev, "connectedWifiName"))) dev.addProperty("connectedWifiName", "");
                    return ok("删除成功", true);
                }
            }
        }
        return fail("该网络不存在");
    }

    // ---------------------------------------------------------------- family, phone book, speed dial

    /** parent/plist {cid,pageNo,pageSize}: family members {id,phone,avatar,relation,role,serialNumber,name}. */
    private Object familyMembers(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : store.families(Json.s(st, "id"))) {
            JsonObject u = store.user(Json.s(f, "userId"));
            if (u == null) continue;
            rows.add(Json.o("id", Json.s(u, "id"), "phone", Json.s(u, "phone"), "name", Json.s(u, "name"),
                    "avatar", Json.s(u, "imgUrl"), "relation", Json.s(f, "relation"), "role", Json.s(f, "role"),
                    "serialNumber", Json.s(st, "serialNumber")));
        }
        return page(r, rows, 10);
    }

    /** parent/listContacter {cid,pageNo,pageSize}: data = the card's contacts, additionalProperties.parentList = the family. */
    private Object contacts(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        String serial = Json.s(st, "serialNumber");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where("contacts", c -> serial.equals(Json.s(c, "serialNumber"))))
            rows.add(Json.pick(c, "id", "phone", "relation"));
        JsonArray parents = new JsonArray();
        for (JsonObject f : store.families(Json.s(st, "id"))) {
            JsonObject u = store.user(Json.s(f, "userId"));
            if (u != null) parents.add(Json.o("id", Json.s(u, "id"), "phone", Json.s(u, "phone"),
                    "relation", Json.s(f, "relation").isEmpty() ? Json.s(u, "name") : Json.s(f, "relation"), "role", Json.s(f, "role")));
        }
        boolean first = r.i("pageNo", 1) <= 1;
        return withProps(ok("查询成功", Json.a(slice(r, rows, 20))), Json.o("parentList", first ? parents : new JsonArray()));
    }

    /** parent/addContacter {cid, relation, phone}. */
    private Object addContact(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        String serial = Json.s(st, "serialNumber");
        if (!r.s("phone").matches("[0-9+\\- ]{3,20}")) return fail("请输入正确的电话号码");
        String phone = r.s("phone").replace(" ", "").replace("-", "");
        if (store.first("contacts", c -> serial.equals(Json.s(c, "serialNumber")) && phone.equals(Json.s(c, "phone"))) != null)
            return fail("该号码已存在");
        store.insert("contacts", Json.o("serialNumber", serial, "phone", phone, "relation", r.s("relation")));
        return ok("添加成功", true);
    }

    /** parent/delContacter {cid, phone}. */
    private Object deleteContact(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        String serial = Json.s(st, "serialNumber");
        boolean gone = store.remove("contacts", c -> serial.equals(Json.s(c, "serialNumber")) && r.s("phone").equals(Json.s(c, "phone")));
        return gone ? ok("删除成功", true) : fail("联系人不存在");
    }

    /** client/queryFamilyInfo {userKey, terminalId}: {family:[{idx,phonename,phonenumber}]}, keys 1..4, unset ones empty. */
    private Object speedDials(Server.Req r) {
        String serial = r.has("terminalId") ? r.s("terminalId") : r.s("userKey");
        List<JsonObject> rows = new ArrayList<>();
        for (int idx = 1; idx <= 4; idx++) {
            String key = String.valueOf(idx);
            JsonObject d = store.first("speedDials", x -> serial.equals(Json.s(x, "serialNumber")) && key.equals(Json.s(x, "idx")));
            rows.add(Json.o("idx", idx, "phonename", d == null ? "" : Json.s(d, "phonename"), "phonenumber", d == null ? "" : Json.s(d, "phonenumber")));
        }
        return ok("查询成功", Json.o("family", Json.a(rows)));
    }

    /** student/saveFamilyNumber {cid, idx, relation, phoneNumber}: key idx (1..4) of the card. */
    private Object saveSpeedDial(Server.Req r) {
        JsonObject st = store.studentByCid(r.s("cid"));
        if (st == null) return NO_CHILD;
        String serial = Json.s(st, "serialNumber");
        String idx = r.s("idx");
        store.remove("speedDials", d -> serial.equals(Json.s(d, "serialNumber")) && idx.equals(Json.s(d, "idx")));
        store.insert("speedDials", Json.o("serialNumber", serial, "idx", idx, "phonename", r.s("relation"), "phonenumber", r.s("phoneNumber")));
        return ok("设置成功", true);
    }

    // ---------------------------------------------------------------- campus

    /** attend/getAttends {cid,pageNo,pageSize}: [{date, attendList:[{datetime,status,statusStr,time}]}], newest day first. */
    private Object attends(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        if (st == null) return NO_CHILD;
        Map<String, JsonArray> days = new LinkedHashMap<>();
        List<JsonObject> recs = store.where("attends", a -> Json.s(st, "id").equals(Json.s(a, "studentId")));
        recs.sort((a, b) -> Json.s(b, "datetime").compareTo(Json.s(a, "datetime")));
        for (JsonObject a : recs) {
            String day = Json.s(a, "datetime").substring(0, 10);
            if (!days.containsKey(day)) days.put(day, new JsonArray());
            days.get(day).add(Json.o("datetime", Json.s(a, "datetime"), "status", Json.s(a, "status"),
                    "statusStr", Json.s(a, "statusStr"), "time", Json.s(a, "datetime").substring(11, 16)));
        }
        List<JsonObject> rows = new ArrayList<>();
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(Integer.parseInt(e.getKey().substring(0, 4)), Integer.parseInt(e.getKey().substring(5, 7)) - 1,
                    Integer.parseInt(e.getKey().substring(8, 10)));
            String date = e.getKey().substring(0, 4) + "年" + e.getKey().substring(5, 7) + "月" + e.getKey().substring(8, 10) + "日 "
                    + week[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
            rows.add(Json.o("date", date, "attendList", e.getValue()));
        }
        return page(r, rows, 10);
    }

    /**
     * notice/mergeList {receiverOrgCode, cid, pageNo, pageSize, latestTime?, timeFlag?}: the campus
     * feed of one child — class notices (type 1), attendance (2), medals (3), growth records (4).
     * additionalProperties {timeFlag: oldest time shown, latestTime: newest}.
     */
    private Object campusFeed(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        if (st == null) return NO_CHILD;
        String sid = Json.s(st, "id");
        String classCode = store.organPath(Json.s(st, "orgCode"))[0];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : TeacherApi.noticesFor(store, classCode, null)) {
            JsonObject row = Json.o("type", "1", "userIcon", Json.s(n, "senderIcon"), "userName", Json.s(n, "senderName"),
                    "text", Json.o("typeName", Json.s(n, "type"), "content", Json.s(n, "content")),
                    "imgList", strings(Json.arr(n, "imageList")), "imageList", new JsonArray());
            row.add("voice", Json.s(n, "voice").isEmpty() ? Json.el("")
                    : Json.o("voiceId", Json.s(n, "voice"), "timeLength", String.valueOf(Json.l(n, "voiceLength", 0) / 1000)));
            rows.add(feed(row, Json.l(n, "createTime", 0)));
        }
        for (JsonObject a : store.where("attends", a -> sid.equals(Json.s(a, "studentId")))) {
            JsonObject row = Json.o("type", "2", "voice", "", "userIcon", "", "userName", "考勤",
                    "text", Json.o("typeName", "考勤", "content", Json.s(st, "name") + " " + Json.s(a, "statusStr")),
                    "imgList", new JsonArray());
            // The app shows the first picture of an attendance row's list: a row without one has no list.
            if (Json.arr(a, "imageList").size() > 0) row.add("imageList", strings(Json.arr(a, "imageList")));
            rows.add(feed(row, ms(Json.s(a, "datetime"))));
        }
        for (JsonObject m : store.where("medals", m -> sid.equals(Json.s(m, "studentId")))) {
            JsonObject row = Json.o("type", "3", "voice", "", "userIcon", Json.s(m, "userIcon"), "userName", Json.s(m, "userName"),
                    "text", Json.o("typeName", "雏鹰争章", "content", Json.s(m, "text")),
                    "medalIcon", Json.o("icon", Json.s(m, "icon"), "medalIcon", Json.s(m, "medalIcon"),
                            "medalLevelName", Json.s(m, "medalLevelName"), "text", Json.s(m, "text")),
                    "imgList", new JsonArray(), "imageList", new JsonArray());
            rows.add(feed(row, ms(Json.s(m, "createTime"))));
        }
        for (JsonObject g : store.where("growth", g -> sid.equals(Json.s(g, "studentId")))) {
            JsonObject row = Json.o("type", "4", "voice", "", "userIcon", Json.s(g, "userIcon"), "userName", Json.s(g, "userName"),
                    "text", Json.o("typeName", Json.s(g, "typeName"), "content", Json.s(g, "content")),
                    "link", Json.o("typeName", Json.s(g, "typeName"), "content", Json.s(g, "content"),
                            "linkIcon", Json.s(g, "linkIcon"), "linkUrl", Json.s(g, "linkUrl")),
                    "imgList", new JsonArray(), "imageList", new JsonArray());
            rows.add(feed(row, ms(Json.s(g, "createTime"))));
        }
        rows.sort((a, b) -> Long.compare(Json.l(b, "time", 0), Json.l(a, "time", 0)));
        long newest = rows.isEmpty() ? 0 : Json.l(rows.get(0), "time", 0);
        List<JsonObject> sel = new ArrayList<>();
        int size = Math.max(1, r.i("pageSize", 10));
        if (r.has("latestTime") && r.i("pageNo", 1) <= 1) {
            long after = Json.l(r.p, "latestTime", 0);
            for (JsonObject x : rows) if (Json.l(x, "time", 0) > after) sel.add(x);
        } else if (r.has("timeFlag") && r.i("pageNo", 1) > 1) {
            long before = Json.l(r.p, "timeFlag", 0);
            for (JsonObject x : rows) if (Json.l(x, "time", 0) < before && sel.size() < size) sel.add(x);
        } else {
            for (JsonElement x : slice(r, rows, 10)) sel.add(x.getAsJsonObject());
        }
        long oldest = sel.isEmpty() ? (r.has("timeFlag") ? Json.l(r.p, "timeFlag", 0) : 0) : Json.l(sel.get(sel.size() - 1), "time", 0);
        JsonArray data = new JsonArray();
        for (JsonObject x : sel) {
            JsonObject c = x.deepCopy();
            c.remove("time");
            data.add(c);
        }
        return withProps(ok("查询成功", data), Json.o("timeFlag", String.valueOf(oldest),
                "latestTime", String.valueOf(Math.max(newest, Json.l(r.p, "latestTime", 0)))));
    }

    private static JsonObject feed(JsonObject row, long time) {
        row.addProperty("createTime", Store.fmt(time, "yyyy-MM-dd HH:mm:ss"));
        row.addProperty("time", time);
        return row;
    }

    static long ms(String dateTime) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}

// Stand-in for the app's backend: the teacher side — the classes and school radio stations a
// teacher has, class notices (voice, text, images) with their audit state, the record center
// (recordings, publishing into albums, renaming, deleting), new albums, and pushing a program to
// the class's cards. New notices and published programs pass the audit at once; seeded ones show
// the other audit states.
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class TeacherApi extends Api {

    TeacherApi(Store store) {
        super(store);
    }

    @Override
    void routes(Server s) {
        String p = "wisdomschool/phone/";
        s.post(p + "radio/organRadioList", true, this::radios);
        s.post(p + "organ/getOrgListByRole", true, this::classes);
        s.post(p + "notice/listOfType", true, r -> ok("查询成功", store.table("noticeTypes")));
        s.post(p + "notice/list", true, this::noticeList);
        s.post(p + "notice/add", true, this::noticeAdd);
        s.post(p + "notice/auditStatus", true, r -> audit(store.find("notices", "id", r.s("dataId"))));
        s.post(p + "program/reclist", true, this::recordings);
        s.post(p + "program/add", true, this::recordingAdd);
        s.post(p + "program/update", true, this::recordingRename);
        s.post(p + "program/delete", true, this::recordingDelete);
        s.post(p + "program/publish", true, this::publish);
        s.post(p + "program/auditStatus", true, r -> audit(store.find("programs", "id", r.s("dataId"))));
        s.post(p + "program/pushProgramToOrgan", true, this::pushToClass);
        s.post(p + "album/add", true, this::albumAdd);
    }

    static final String[] AUDIT_NAMES = {"待发布", "审核中", "", "", "审核通过", "审核未通过"};

    static String auditName(String status) {
        try {
            return AUDIT_NAMES[Integer.parseInt(status)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The class organ codes a teacher teaches ("S001G1C1"...). */
    static List<String> teacherClasses(JsonObject teacher) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Json.arr(teacher, "classes")) out.add(Json.text(e));
        return out;
    }

    /** The radio stations of the teacher's schools and classes. */
    static List<JsonObject> teacherRadios(Store store, JsonObject teacher) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject radio : store.table("radios")) {
            for (String c : teacherClasses(teacher)) {
                if (Store.under(store.organPath(c)[0], Json.s(radio, "organAllCode"))) {
                    out.add(radio);
                    break;
                }
            }
        }
        return out;
    }

    /** radio/organRadioList {pageNo,pageSize}: [{id,title,content}]. */
    private Object radios(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject radio : teacherRadios(store, me(r))) rows.add(Json.pick(radio, "id", "title", "content", "organAllCode"));
        return page(r, rows, 1000);
    }

    /** organ/getOrgListByRole {pageNo,pageSize}: the teacher's classes [{organAllCode,organCode,name,organAllName}]. */
    private Object classes(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (String c : teacherClasses(me(r))) {
            JsonObject org = store.organ(c);
            if (org == null) continue;
            String[] path = store.organPath(c);
            JsonObject grade = store.organ(Json.s(org, "parent"));
            rows.add(Json.o("organAllCode", path[0], "organCode", c,
                    "name", (grade == null ? "" : Json.s(grade, "name")) + Json.s(org, "name"), "organAllName", path[1]));
        }
        return page(r, rows, 1000);
    }

    // ---------------------------------------------------------------- notices

    /**
     * Notices seen at a class (organAllCode): those sent to it or to an organ above it, newest
     * first; all approved ones, plus every notice of {@code teacherId} when given.
     */
    static List<JsonObject> noticesFor(Store store, String orgAllCode, String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = store.table("notices");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i);
            boolean mine = teacherId != null && teacherId.equals(Json.s(n, "senderId"));
            if (!mine && !"4".equals(Json.s(n, "auditStatus"))) continue;
            for (JsonElement e : Json.arr(n, "receiverOrgAllCodeList")) {
                String to = Json.text(e);
                if (Store.under(orgAllCode, to) || (mine && Store.under(to, orgAllCode))) {
                    out.add(n);
                    break;
                }
            }
        }
        out.sort((a, b) -> Long.compare(Json.l(b, "createTime", 0), Json.l(a, "createTime", 0)));
        return out;
    }

    /** notice/list {receiverOrgAllCode,pageNo,pageSize,needAuditStatus?}: notices of a class. */
    private Object noticeList(Server.Req r) {
        String teacher = "2".equals(r.role()) || r.has("needAuditStatus") ? r.userId() : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : noticesFor(store, r.s("receiverOrgAllCode"), teacher)) {
            JsonObject row = Json.pick(n, "id", "voice", "voiceLength", "senderIcon", "senderName", "senderId", "createTime",
                    "type", "content", "auditStatusName");
            row.addProperty("auditStatus", String.valueOf(Json.l(n, "auditStatus", 4)));
            row.addProperty("auditStatusName", auditName(Json.s(n, "auditStatus")));
            row.add("imageList", strings(Json.arr(n, "imageList")));
            row.addProperty("createTimeStr", Store.fmt(Json.l(n, "createTime", 0), "yyyy-MM-dd HH:mm:ss"));
            rows.add(row);
        }
        return page(r, rows, 10);
    }

    /** notice/add {receiverOrgAllCodeList[], type(label), content | voice,voiceLength,voiceExt, imageList[]}. */
    private Object noticeAdd(Server.Req r) {
        JsonArray to = strings(Json.arr(r.p, "receiverOrgAllCodeList"));
        if (to.size() == 0) return fail("请选择发送对象");
        if (!r.has("voice") && r.s("content").trim().isEmpty()) return fail("请输入通知信息");
        JsonObject me = me(r);
        JsonObject n = store.insert("notices", Json.o("senderId", r.userId(), "senderName", Json.s(me, "name"),
                "senderIcon", Json.s(me, "imgUrl"), "receiverOrgAllCodeList", to, "type", r.s("type"),
                "content", r.s("content"), "voice", r.s("voice"), "voiceLength", r.s("voiceLength"),
                "voiceExt", r.s("voiceExt"), "imageList", strings(Json.arr(r.p, "imageList")),
                "createTime", now(store), "auditStatus", "4", "auditTime", now(store)));
        return ok("添加成功", Json.o("id", Json.s(n, "id")));
    }

    /** notice|program/auditStatus {dataId}: the audit steps [{taskName,taskFinishTime,statusName,auditOpinion,auditStatus}]. */
    private Object audit(JsonObject row) {
        if (row == null) return fail("数据不存在");
        String status = Json.s(row, "auditStatus");
        if ("0".equals(status)) return fail("请您先发布此录音");
        List<JsonObject> steps = new ArrayList<>();
        long submitted = Json.l(row, "submitTime", Json.l(row, "createTime", 0));
        steps.add(Json.o("taskName", "提交审核", "taskFinishTime", Store.fmt(submitted, "yyyy-MM-dd HH:mm"),
                "statusName", "已提交", "auditOpinion", "", "auditStatus", "1"));
        long done = Json.l(row, "auditTime", 0);
        steps.add(Json.o("taskName", "学校审核", "taskFinishTime", "1".equals(status) || done == 0 ? "" : Store.fmt(done, "yyyy-MM-dd HH:mm"),
                "statusName", auditName(status), "auditOpinion", Json.s(row, "auditOpinion"),
                "auditStatus", String.valueOf(Json.l(row, "auditStatus", 1))));
        return ok("查询成功", steps);
    }

    // ---------------------------------------------------------------- record center

    /** program/reclist {pageNo,pageSize}: the teacher's recordings, newest first. */
    private Object recordings(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> mine = store.where("programs", p -> r.userId().equals(Json.s(p, "createMemberCode")));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject p = mine.get(i);
            JsonObject row = Json.pick(p, "id", "name", "icon", "timeLength", "content", "fileSize", "filePath", "fileExt", "albumId");
            row.add("auditStatus", Json.o("auditStatus", Json.s(p, "auditStatus"), "auditStatusName", auditName(Json.s(p, "auditStatus"))));
            row.addProperty("createTimeStr", Store.fmt(Json.l(p, "createTime", 0), "yyyy-MM-dd HH:mm"));
            rows.add(row);
        }
        return page(r, rows, 10);
    }

    /** program/add {name,filePath,fileSize,fileExt,timeLength}: a draft recording. */
    private Object recordingAdd(Server.Req r) {
        if (r.s("name").trim().isEmpty()) return fail("请输入标题");
        if (!r.has("filePath")) return fail("请先上传录音");
        JsonObject p = store.insert("programs", Json.o("albumId", "", "name", r.s("name"), "content", "",
                "icon", "", "filePath", r.s("filePath"), "fileSize", r.has("fileSize") ? r.s("fileSize") : "0",
                "fileExt", r.has("fileExt") ? r.s("fileExt") : "mp3", "timeLength", r.has("timeLength") ? r.s("timeLength") : "0",
                "clickTimes", "0", "createTime", now(store), "createMemberCode", r.userId(), "auditStatus", "0", "sourceType", "1"));
        return ok("保存成功", Json.o("id", Json.s(p, "id")));
    }

    private JsonObject myProgram(Server.Req r) {
        JsonObject p = store.find("programs", "id", r.s("programId"));
        return p != null && r.userId().equals(Json.s(p, "createMemberCode")) ? p : null;
    }

    /** program/update {programId,name}: drafts only. */
    private Object recordingRename(Server.Req r) {
        JsonObject p = myProgram(r);
        if (p == null) return fail("节目不存在");
        if (!"0".equals(Json.s(p, "auditStatus"))) return fail("您的节目是" + auditName(Json.s(p, "auditStatus")) + "状态，不能操作");
        if (r.s("name").trim().isEmpty()) return fail("请输入节目名称");
        p.addProperty("name", r.s("name"));
        return ok("修改成功", true);
    }

    /** program/delete {programId}: drafts and failed ones. */
    private Object recordingDelete(Server.Req r) {
        JsonObject p = myProgram(r);
        if (p == null) return fail("节目不存在");
        String st = Json.s(p, "auditStatus");
        if (!"0".equals(st) && !"5".equals(st)) return fail("您的节目是" + auditName(st) + "状态，不能操作");
        store.remove("programs", x -> x == p);
        return ok("删除成功", true);
    }

    /** program/publish {abumId,programId,name,content,icon}: the recording goes into the album. */
    private Object publish(Server.Req r) {
        JsonObject p = myProgram(r);
        if (p == null) return fail("节目不存在");
        JsonObject album = store.find("albums", "id", r.s("abumId"));
        if (album == null) return fail("请选择专辑");
        p.addProperty("albumId", Json.s(album, "id"));
        if (r.has("name")) p.addProperty("name", r.s("name"));
        p.addProperty("content", r.s("content"));
        p.addProperty("icon", r.has("icon") ? r.s("icon") : Json.s(album, "icon"));
        p.addProperty("submitTime", now(store));
        p.addProperty("auditStatus", "4");
        p.addProperty("auditTime", now(store));
        return ok("发布成功", true);
    }

    /** program/pushProgramToOrgan {programId}: every card of the teacher's classes gets the program. */
    private Object pushToClass(Server.Req r) {
        JsonObject p = store.find("programs", "id", r.s("programId"));
        if (p == null) return fail("节目不存在");
        int n = 0;
        for (String c : teacherClasses(me(r))) {
            for (JsonObject st : store.where("students", x -> c.equals(Json.s(x, "orgCode")))) {
                if (store.device(Json.s(st, "serialNumber")) == null) continue;
                RadioApi.recordPush(store, Json.s(st, "serialNumber"), p, r.userId());
                n++;
            }
        }
        store.insert("teacherPushes", Json.o("teacherId", r.userId(), "programId", Json.s(p, "id"), "time", store.now(), "cards", n));
        return ok("推送成功", true);
    }

    /** album/add {radioId,title,content,icon}. */
    private Object albumAdd(Server.Req r) {
        if (r.s("title").trim().isEmpty()) return fail("请输入专辑名称");
        if (store.find("radios", "id", r.s("radioId")) == null) return fail("电台不存在");
        JsonObject me = me(r);
        JsonObject a = store.insert("albums", Json.o("radioId", r.s("radioId"), "title", r.s("title"), "content", r.s("content"),
                "icon", r.s("icon"), "sourceType", "1", "author", Json.s(me, "name"), "createMemberCode", r.userId(),
                "times", "0", "status", "1", "createTime", now(store), "typeName", "", "tips", new JsonArray()));
        return ok("创建成功", Json.o("id", Json.s(a, "id")));
    }
}

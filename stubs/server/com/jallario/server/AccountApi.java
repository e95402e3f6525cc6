// Stand-in for the app's backend: accounts (roles, login, register, verification codes, password
// reset, profile), feedback, messages with their action links, the update check, discover
// activities, and the recharge/orders endpoints (nothing ever becomes paid).
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Registers request handlers on the Server by path and answers each one from records in the Store.
 * Handlers read parameters from the request and return ok or fail results. doLogin opens a session
 * and stores it on the request. A pending join message lists agree and refuse links that post back
 * to the prefix route; that route marks the message handled, may add a family row and a chat
 * command, and messages the applicant. Recharge orders are saved unpaid, with payment text built
 * from the order number.
 */
class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void routes(Server s) {
        String login = "wisdomschool/phone/login/";
        s.post(login + "getType", false, this::getType);
        s.post(login + "doLogin", false, this::doLogin);
        s.post(login + "sendVerCode", false, this::sendVerCode);
        s.post(login + "doRegister", false, this::doRegister);
        s.post(login + "forgetPassword", false, this::forgetPassword);
        s.post("wisdomschool/phone/parent/updateParentInfo", true, this::updateParentInfo);
        s.post("wisdomschool/phone/user/updateUserInfo", true, this::updateUserInfo);
        s.post("wisdomschool/phone/suggestion/add", true, this::addSuggestion);
        s.post("wisdomschool/phone/message/list", true, this::messageList);
        s.post("wisdomschool/phone/message/delete", true, this::messageDelete);
        s.prefix("wisdomschool/phone/message/action/", true, this::messageAction);
        s.post("wisdomschool/phone/apk/currentApkFile", false, r -> ok(store.single("apk")));
        s.post("wisdomrednet/phone/activity/list", true, this::activityList);
        String pay = "wisdompay/phone/nwjf/";
        s.post(pay + "query-products", true, r -> ok(store.table("products")));
        s.post(pay + "query-balance", true, this::queryBalance);
        s.post(pay + "apply-order", true, this::applyOrder);
        s.post(pay + "query-orders", true, this::queryOrders);
        s.post("wisdomradio/phone/tp/trade/list", true, this::albumOrders);
    }

    static final String[] ROLE_NAMES = {"", "家长", "教师"};

    private JsonArray roles(JsonObject u) {
        return Json.arr(u, "roles");
    }

    private boolean hasRole(JsonObject u, String role) {
        for (int i = 0; i < roles(u).size(); i++) if (role.equals(Json.text(roles(u).get(i)))) return true;
        return false;
    }

    /** login/getType {phoneNumber,password} → data [{type,name}] of the account's roles. */
    private Object getType(Server.Req r) {
        JsonObject u = store.userByPhone(r.s("phoneNumber"));
        if (u == null) return fail("该手机号未注册");
        if (!Json.s(u, "password").equals(r.s("password"))) return fail("密码错误");
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < roles(u).size(); i++) {
            String t = Json.text(roles(u).get(i));
            out.add(Json.o("type", t, "name", "1".equals(t) ? ROLE_NAMES[1] : ROLE_NAMES[2]));
        }
        return ok("查询成功", out);
    }

    /**
     * login/doLogin {phoneNumber,password,type}. Parent: data {id,code(=phone),...},
     * additionalProperties {token, childList}. Teacher: data {id,mobile,name,imgUrl},
     * additionalProperties {token, radioId}.
     */
    private Object doLogin(Server.Req r) {
        JsonObject u = store.userByPhone(r.s("phoneNumber"));
        if (u == null) return fail("该手机号未注册");
        if (!Json.s(u, "password").equals(r.s("password"))) return fail("密码错误");
        String type = r.has("type") ? r.s("type") : Json.text(roles(u).get(0));
        if (!hasRole(u, type)) return fail("该账号没有此角色");
        Store.Session s = store.login(Json.s(u, "id"), type);
        r.session = s;
        store.log("login " + Json.s(u, "phone") + " as " + ("2".equals(type) ? "teacher" : "parent") + " token " + s.token);
        JsonObject data = userInfo(u);
        if ("2".equals(type)) {
            List<JsonObject> radios = TeacherApi.teacherRadios(store, u);
            return withProps(ok("登录成功", data), Json.o("token", s.token,
                    "radioId", radios.isEmpty() ? "" : Json.s(radios.get(0), "id")));
        }
        return withProps(ok("登录成功", data), Json.o("token", s.token, "childList", Json.a(kids(r))));
    }

    static JsonObject userInfo(JsonObject u) {
        String phone = Json.s(u, "phone");
        return Json.o("id", Json.s(u, "id"), "code", phone, "mobile", phone, "phone", phone,
                "name", Json.s(u, "name"), "imgUrl", Json.s(u, "imgUrl"), "sex", Json.s(u, "sex"));
    }

    /** login/sendVerCode {phoneNumber, smsChannel "7" register | "1" reset}: the code goes to the log. */
    private Object sendVerCode(Server.Req r) {
        String phone = r.s("phoneNumber");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean exists = store.userByPhone(phone) != null;
        if ("7".equals(r.s("smsChannel")) && exists) return fail("该手机号已存在");
        if ("1".equals(r.s("smsChannel")) && !exists) return fail("该手机号未注册");
        store.newVerCode(phone);
        return ok("验证码已发送", true);
    }

    /** login/doRegister {phoneNumber,password,verCode}: a new parent account. */
    private Object doRegister(Server.Req r) {
        String phone = r.s("phoneNumber");
        if (store.userByPhone(phone) != null) return fail("该手机号已存在");
        if (!store.takeVerCode(phone, r.s("verCode"))) return fail("验证码错误");
        if (r.s("password").length() < 6) return fail("密码至少6位");
        JsonObject u = store.insert("users", Json.o("phone", phone, "password", r.s("password"), "name", "",
                "imgUrl", "", "sex", "", "roles", Json.a("1")));
        return ok("注册成功", Json.o("id", Json.s(u, "id"), "phone", phone));
    }

    /** login/forgetPassword {phoneNumber,password,verCode}. */
    private Object forgetPassword(Server.Req r) {
        JsonObject u = store.userByPhone(r.s("phoneNumber"));
        if (u == null) return fail("该手机号未注册");
        if (!store.takeVerCode(r.s("phoneNumber"), r.s("verCode"))) return fail("验证码错误");
        if (r.s("password").length() < 6) return fail("密码至少6位");
        u.addProperty("password", r.s("password"));
        return ok("密码修改成功", true);
    }

    /** parent/updateParentInfo {imgUrl | name}. */
    private Object updateParentInfo(Server.Req r) {
        JsonObject u = me(r);
        if (r.p.has("imgUrl")) u.addProperty("imgUrl", r.s("imgUrl"));
        if (r.p.has("name")) u.addProperty("name", r.s("name"));
        return ok("修改成功", userInfo(u));
    }

    /** user/updateUserInfo {imgUrl} (teacher). */
    private Object updateUserInfo(Server.Req r) {
        JsonObject u = me(r);
        if (r.p.has("imgUrl")) u.addProperty("imgUrl", r.s("imgUrl"));
        if (r.p.has("name")) u.addProperty("name", r.s("name"));
        return ok("修改成功", userInfo(u));
    }

    /** suggestion/add {content,phone,qq}. */
    private Object addSuggestion(Server.Req r) {
        if (r.s("content").trim().isEmpty()) return fail("请输入反馈内容");
        store.insert("suggestions", Json.o("userId", r.userId(), "content", r.s("content"), "phone", r.s("phone"),
                "qq", r.s("qq"), "createTime", now(store)));
        return ok("提交成功，感谢您的反馈", true);
    }

    // ---------------------------------------------------------------- messages

    /** message/list {pageNo,pageSize}: the caller's messages, newest first. */
    private Object messageList(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> mine = store.where("messages", m -> r.userId().equals(Json.s(m, "userId")));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject m = mine.get(i);
            JsonObject row = Json.pick(m, "id", "type", "name", "content", "title", "createTime");
            JsonArray ops = new JsonArray();
            if ("0".equals(Json.s(m, "state")) && Json.s(m, "kind").equals("join")) {
                String base = store.base + "wisdomschool/phone/message/action/" + Json.s(m, "id");
                ops.add(Json.o("name", "同意", "action", base + "/agree"));
                ops.add(Json.o("name", "拒绝", "action", base + "/refuse"));
            }
            row.add("opertions", ops);
            rows.add(row);
        }
        return page(r, rows, 10);
    }

    /** message/delete {}: clears the caller's messages. */
    private Object messageDelete(Server.Req r) {
        store.remove("messages", m -> r.userId().equals(Json.s(m, "userId")));
        return ok("清空成功", true);
    }

    /** message/action/<id>/agree|refuse (posted by the message row's buttons): a family-join request. */
    private Object messageAction(Server.Req r) {
        String[] parts = r.path.substring("wisdomschool/phone/message/action/".length()).split("/");
        JsonObject m = store.find("messages", "id", parts[0]);
        if (m == null || !r.userId().equals(Json.s(m, "userId"))) return fail("消息不存在");
        if (!"0".equals(Json.s(m, "state"))) return fail("该请求已处理");
        boolean agree = parts.length > 1 && "agree".equals(parts[1]);
        m.addProperty("state", agree ? "1" : "2");
        m.addProperty("title", agree ? "已同意" : "已拒绝");
        JsonObject applicant = store.user(Json.s(m, "applicantId"));
        if (agree && applicant != null && store.family(Json.s(m, "studentId"), Json.s(applicant, "id")) == null) {
            store.insert("families", Json.o("studentId", Json.s(m, "studentId"), "userId", Json.s(applicant, "id"),
                    "relation", "", "role", "0"));
            // the applicant's app is told at once (BaseActivity's ACTION_CHILDREN_HAS_BIND prompt: set your relation)
            JsonObject kid = store.student(Json.s(m, "studentId"));
            ChatApi.add(store, "system", Json.s(applicant, "phone"), "Chat", "CMD", "ACTION_CHILDREN_HAS_BIND",
                    Json.o("name", Json.s(kid, "name"), "cid", Json.s(kid, "serialNumber")));
        }
        if (applicant != null) {
            JsonObject st = store.student(Json.s(m, "studentId"));
            store.insert("messages", Json.o("userId", Json.s(applicant, "id"), "type", "200", "kind", "info", "state", "1",
                    "name", "系统消息", "title", agree ? "已同意" : "已拒绝",
                    "content", "管理员" + (agree ? "同意" : "拒绝") + "了你绑定" + (st == null ? "" : Json.s(st, "name")) + "的红卡",
                    "createTime", now(store)));
        }
        return ok(agree ? "已同意" : "已拒绝", true);
    }

    // ---------------------------------------------------------------- discover

    /** activity/list {pageNo,pageSize}: the seeded activities (entity DiscoverEntry). */
    private Object activityList(Server.Req r) {
        return page(r, store.table("activities"), 10);
    }

    // ---------------------------------------------------------------- recharge and orders (never paid)

    /** nwjf/query-balance {cid}: data = the card's balance (yuan, as text). */
    private Object queryBalance(Server.Req r) {
        JsonObject st = studentOf(r, "cid");
        return ok("查询成功", st == null || Json.s(st, "money").isEmpty() ? "0.00" : Json.s(st, "money"));
    }

    /**
     * nwjf/apply-order {cid,productId,termId,channelId}: an unpaid order; data = the order text the
     * pay stand-ins receive (Alipay: key=value pairs; WeChat: the order JSON).
     */
    private Object applyOrder(Server.Req r) {
        JsonObject prod = store.find("products", "id", r.s("productId"));
        if (prod == null) return fail("充值金额不存在");
        JsonObject st = studentOf(r, "cid");
        String orderNo = "NO" + store.now();
        String channel = r.s("channelId");
        store.insert("orders", Json.o("orderNo", orderNo, "userId", r.userId(), "cid", st == null ? r.s("cid") : Json.s(st, "serialNumber"),
                "productName", "话费充值" + Json.l(prod, "price", 0) / 100 + "元", "money", Json.l(prod, "price", 0),
                "status", "未支付", "createDate", store.now(), "channel", channel.startsWith("wex") ? "微信" : "支付宝",
                "account", Json.s(me(r), "phone"), "kind", "recharge"));
        if (channel.startsWith("wex")) {
            return ok("下单成功", Json.GSON.toJson(Json.o("appid", "WECHAT_APP_ID", "partnerid", "1000000001",
                    "prepayid", "wx" + orderNo, "package", "Sign=WXPay", "packageX", "Sign=WXPay",
                    "noncestr", Long.toHexString(store.now()), "timestamp", String.valueOf(store.now() / 1000),
                    "sign", Base64.getEncoder().encodeToString(orderNo.getBytes()))));
        }
        return ok("下单成功", "out_trade_no=" + orderNo + "&subject=recharge&total_amount="
                + Json.l(prod, "price", 0) / 100.0 + "&sign=" + Base64.getEncoder().encodeToString(orderNo.getBytes()));
    }

    /** nwjf/query-orders {cid?,pageNo,pageSize}: the caller's recharge orders (entity OrderDetailEntity). */
    private Object queryOrders(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.where("orders", o -> r.userId().equals(Json.s(o, "userId")) && "recharge".equals(Json.s(o, "kind"))
                && (!r.has("cid") || r.s("cid").equals(Json.s(o, "cid"))))) {
            rows.add(0, Json.pick(o, "orderNo", "productName", "money", "status", "createDate", "channel", "account", "cid"));
        }
        return ok("查询成功", Json.a(slice(r, rows, 10)));
    }

    /** tp/trade/list {pageNo,pageSize}: album orders (none is ever paid). */
    private Object albumOrders(Server.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.where("orders", o -> r.userId().equals(Json.s(o, "userId")) && "album".equals(Json.s(o, "kind")))) {
            rows.add(0, Json.pick(o, "orderNo", "productName", "money", "status", "createDate", "channel", "account", "cid"));
        }
        return ok("查询成功", Json.a(slice(r, rows, 10)));
    }
}

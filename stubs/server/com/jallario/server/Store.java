// Stand-in for the app's backend: the data the server stand-in holds. Tables of JSON rows, seeded
// from stubs/server/seed.json at start and changed by the requests; tests read them through the
// public getters.
package com.jallario.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

    /** A logged-in app session: the user and the role the token was issued for ("1" parent, "2" teacher). */
    public static final class Session {
        public final String token;
        public final String userId;
        public final String role;

        Session(String token, String userId, String role) {
            this.token = token;
            this.userId = userId;
            this.role = role;
        }
    }

    /** An uploaded file. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;
        public final String field;

        StoredFile(String id, String name, String contentType, byte[] bytes, String field) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.field = field;
        }
    }

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> singles = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> verCodes = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private long nextId = 1000;
    private long lastTime;
    final String base;

    Store(String base) {
        this.base = base;
    }

    // ---------------------------------------------------------------- seed

    void load(String seedText) {
        JsonObject root = Json.parse(seedText.replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject());
            } else if (e.getValue().isJsonObject()) {
                singles.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** The seed text: system property kidstuff.server.seed (a file), the class path, or stubs/server/seed.json. */
    static String readSeed() throws IOException {
        String prop = System.getProperty("kidstuff.server.seed");
        if (prop != null && !prop.isEmpty()) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (InputStream i = in) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = i.read(buf)) > 0) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            f = new File(dir, "seed.json");
            if (f.isFile() && new File(dir, "com/jallario/server").isDirectory()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            dir = dir.getParentFile();
        }
        throw new IOException("seed.json not found (set -Dkidstuff.server.seed=<file>)");
    }

    // ---------------------------------------------------------------- tables

    /** The rows of a table (created empty when new). The list is live: tests may read it. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** Names of all tables. */
    public synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    /** A single seeded object (e.g. "apk"). */
    public synchronized JsonObject single(String name) {
        JsonObject o = singles.get(name);
        if (o == null) {
            o = new JsonObject();
            singles.put(name, o);
        }
        return o;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** First row whose member {@code key} equals {@code value} (as text), or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : table(table)) if (value.equals(Json.s(o, key))) return o;
        return null;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) if (p.test(o)) return o;
        return null;
    }

    /** Adds a row; gives it an "id" when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, Predicate<JsonObject> p) {
        return table(table).removeIf(p);
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Strictly increasing milliseconds (for creation times and chat message times). */
    public synchronized long now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) t = lastTime + 1;
        lastTime = t;
        return t;
    }

    public static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    // ---------------------------------------------------------------- sessions, codes, files, log

    public synchronized Session login(String userId, String role) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(token, userId, role);
        sessions.put(token, s);
        return s;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends every session (tests use it to see the app's forced logout). */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized String newVerCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        verCodes.put(phone, code);
        log("verification code for " + phone + ": " + code);
        return code;
    }

    /** The last verification code "sent" to the phone, or null. */
    public synchronized String verCode(String phone) {
        return verCodes.get(phone);
    }

    synchronized boolean takeVerCode(String phone, String code) {
        String c = verCodes.get(phone);
        if (c != null && c.equals(code)) {
            verCodes.remove(phone);
            return true;
        }
        return false;
    }

    public synchronized StoredFile putFile(String name, String contentType, byte[] bytes, String field) {
        String id = "f" + newId();
        StoredFile f = new StoredFile(id, name, contentType, bytes, field);
        files.put(id, f);
        return f;
    }

    /** An uploaded file by id, or null. */
    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    public synchronized List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[kidstuff-server] " + line);
    }

    /** Everything the server wrote to its log. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---------------------------------------------------------------- common look-ups

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    public JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    public JsonObject student(String id) {
        return find("students", "id", id);
    }

    /** A student by its device serial number ("cid"), its memberCode or its id. */
    public synchronized JsonObject studentByCid(String cid) {
        if (cid == null || cid.isEmpty()) return null;
        JsonObject s = find("students", "serialNumber", cid);
        if (s == null) s = find("students", "memberCode", cid);
        if (s == null) s = find("students", "id", cid);
        return s;
    }

    public JsonObject device(String serial) {
        return find("devices", "serialNumber", serial);
    }

    public JsonObject organ(String code) {
        return find("organs", "code", code);
    }

    /** "a/b/c" codes and names of an organ and its parents. */
    public synchronized String[] organPath(String code) {
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        JsonObject o = organ(code);
        while (o != null) {
            codes.add(0, Json.s(o, "code"));
            names.add(0, Json.s(o, "name"));
            o = organ(Json.s(o, "parent"));
        }
        JsonObject school = codes.isEmpty() ? null : organ(codes.get(0));
        JsonObject city = school == null ? null : find("cities", "code", Json.s(school, "cityCode"));
        if (city != null) names.add(0, Json.s(city, "name"));
        return new String[]{String.join("/", codes), String.join("/", names)};
    }

    /** True when {@code code} is {@code prefix} or lies below it ("S1/G1/C1" is under "S1/G1"). */
    public static boolean under(String code, String prefix) {
        if (prefix == null || prefix.isEmpty()) return true;
        return code.equals(prefix) || code.startsWith(prefix + "/");
    }

    public synchronized List<JsonObject> families(String studentId) {
        return where("families", f -> studentId.equals(Json.s(f, "studentId")));
    }

    public synchronized JsonObject family(String studentId, String userId) {
        for (JsonObject f : table("families"))
            if (studentId.equals(Json.s(f, "studentId")) && userId.equals(Json.s(f, "userId"))) return f;
        return null;
    }

    public JsonArray arr(JsonObject o, String k) {
        return Json.arr(o, k);
    }
}

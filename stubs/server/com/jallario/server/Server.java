// Stand-in for the app's backend: an HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that
// serves the URL paths of the app's Constant.HttpUrl (hosts replaced by this server's base URL),
// file upload/download, the H5 pages and the chat stand-in's endpoints. Start it with
// Server.start(port) (0 = a free port) or run main(args) and point the app at baseUrl() through
// the system property "kidstuff.server".
package com.jallario.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Server {

    /** What a handler answers besides JSON: raw bytes with a status and content type. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json;charset=utf-8", Json.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart request. */
    public static final class Part {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: the path, the params (query + JSON body or multipart text parts), file parts, the session. */
    public static final class Req {
        public final String path;
        public final JsonObject p;
        public final List<Part> files;
        public final String token;
        Store.Session session;

        Req(String path, JsonObject p, List<Part> files, String token) {
            this.path = path;
            this.p = p;
            this.files = files;
            this.token = token;
        }

        public String s(String k) {
            return Json.s(p, k);
        }

        public boolean has(String k) {
            return p.has(k) && !s(k).isEmpty();
        }

        public int i(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String userId() {
            return session == null ? "" : session.userId;
        }

        public String role() {
            return session == null ? "" : session.role;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler h;

        Route(boolean auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private HttpServer http;
    private Store store;
    private String base;

    private Server() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with the seeded data. */
    public static Server start(int port) throws IOException {
        Server s = new Server();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.store = new Store(s.base);
        s.store.load(Store.readSeed());
        new AccountApi(s.store).routes(s);
        new ChildApi(s.store).routes(s);
        new RadioApi(s.store).routes(s);
        new TeacherApi(s.store).routes(s);
        new ChatApi(s.store).routes(s);
        s.fileRoutes();
        s.http.createContext("/", s::exchange);
        s.http.setExecutor(null);
        s.http.start();
        s.store.log("listening on " + s.base);
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server s = start(port);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    /** A POST endpoint at this path; {@code auth}: a valid token is required. */
    void post(String path, boolean auth, Handler h) {
        exact.put(norm(path), new Route(auth, h));
    }

    /** Every path that starts with this prefix. */
    void prefix(String path, boolean auth, Handler h) {
        prefixes.put(norm(path), new Route(auth, h));
    }

    static String norm(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String path = "";
        try {
            java.net.URI uri = ex.getRequestURI();
            String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
            // "//wisdomschool/..." (a base URL joined to a path that starts with "/") reads as an authority
            if (!uri.isAbsolute() && uri.getRawAuthority() != null) raw = "/" + uri.getRawAuthority() + raw;
            path = norm(URLDecoder.decode(raw, "UTF-8"));
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String token = query.remove("token");
            JsonObject params = new JsonObject();
            for (Map.Entry<String, String> e : query.entrySet()) params.addProperty(e.getKey(), e.getValue());
            List<Part> parts = new ArrayList<>();
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, ctype, params, parts);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : Json.parse(text).getAsJsonObject().entrySet()) params.add(e.getKey(), e.getValue());
                } else {
                    for (Map.Entry<String, String> e : parseQuery(text).entrySet()) params.addProperty(e.getKey(), e.getValue());
                }
            }
            if (token == null && params.has("token")) token = Json.s(params, "token");
            Req r = new Req(path, params, parts, token);
            Route route = exact.get(path);
            if (route == null) {
                String best = null;
                for (String pre : prefixes.keySet()) if (path.startsWith(pre) && (best == null || pre.length() > best.length())) best = pre;
                if (best != null) route = prefixes.get(best);
            }
            if (!path.equals("easemob/poll")) store.log(ex.getRequestMethod() + " /" + path + " " + (parts.isEmpty() ? params : params + " files=" + parts.size()));
            if (route == null) {
                reply = Reply.json(404, Json.o("code", "404", "msg", "没有这个接口: " + path));
            } else {
                r.session = store.session(token);
                if (route.auth && (r.session == null || store.user(r.session.userId) == null)) {
                    reply = Reply.json(200, Json.o("code", "-1", "msg", "登录已失效，请重新登录", "succeed", false));
                } else {
                    Object out;
                    synchronized (store) {
                        out = route.h.handle(r);
                    }
                    reply = out instanceof Reply ? (Reply) out : Reply.json(200, Json.el(out));
                }
            }
        } catch (Exception e) {
            store.log("error on /" + path + ": " + e);
            e.printStackTrace();
            reply = Reply.json(200, Json.o("code", "500", "msg", "服务器错误", "succeed", false));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            m.put(k, v);
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String ctype, JsonObject params, List<Part> parts) {
        String boundary = null;
        for (String x : ctype.split(";")) {
            x = x.trim();
            if (x.startsWith("boundary=")) boundary = x.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String type = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (fileName != null) parts.add(new Part(name, fileName, type, data));
            else if (name != null) params.addProperty(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String x : line.split(";")) {
                x = x.trim();
                if (x.startsWith(key + "=")) return x.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files and pages

    private void fileRoutes() {
        post("schcommonweb/weedfs/upload", false, this::upload);
        prefix("schcommonweb/weedfs/rdownload/", false, this::download);
        prefix("wisdomschool/static/", false, this::page);
        prefix("wisdomradio/static/", false, this::page);
        // the AMap web service's static map (AMAP_STATICMAP_URL): a picture of the asked location
        post("v3/staticmap", false, r -> new Reply(200, "image/png", Media.png("map-" + r.s("location"))));
    }

    /** upload_file: every file part is kept; data[] holds one {fileId,...} per part, in order. */
    private Object upload(Req r) {
        if (r.files.isEmpty()) return Api.fail("没有上传文件");
        List<JsonObject> out = new ArrayList<>();
        for (Part p : r.files) {
            Store.StoredFile f = store.putFile(p.fileName, p.contentType, p.bytes, p.field);
            out.add(Json.o("fileId", f.id, "fileName", f.name, "fileSize", String.valueOf(f.bytes.length),
                    "audioTime", String.valueOf(Media.audioSeconds(f.name, f.bytes)), "field", f.field,
                    "url", base + "schcommonweb/weedfs/rdownload/" + f.id));
        }
        return Api.ok("上传成功", Json.a(out));
    }

    /** schcommonweb/weedfs/rdownload/<id>: an uploaded file, or a seeded one made in code. */
    private Object download(Req r) throws IOException {
        String id = r.path.substring("schcommonweb/weedfs/rdownload/".length());
        int q = id.indexOf('?');
        if (q >= 0) id = id.substring(0, q);
        Store.StoredFile f = store.file(id);
        if (f != null) return new Reply(200, f.contentType, f.bytes);
        if (id.startsWith("img-")) return new Reply(200, "image/png", Media.png(id));
        if (id.startsWith("audio-")) return new Reply(200, "audio/wav", Media.wav(1));
        if (id.startsWith("apk-")) return new Reply(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The H5 pages the app's web views open (about us, FAQ, myapp.html, banner pages). */
    private Object page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        String title;
        String body;
        if (name.equals("about-us.html")) {
            title = "关于我们";
            body = "<p>数字红卡：家长、老师与孩子的校园伙伴。</p><p>客服电话 400-000-0000</p>";
        } else if (name.equals("question.html")) {
            title = "常见问题";
            body = "<h3>如何绑定红卡？</h3><p>在首页点击“绑定红卡”，扫描红卡背面的二维码。</p>"
                    + "<h3>如何推送节目？</h3><p>在节目列表点击“推送”，红卡联网后自动下载。</p>";
        } else if (name.equals("myapp.html")) {
            String target = r.s("target");
            title = "1".equals(target) ? "成长记录" : "2".equals(target) ? "雏鹰争章" : "活动";
            body = "<p id='cid'>" + esc(r.s("cid")) + "</p>";
        } else {
            title = "详情";
            body = "<p>" + esc(name) + "</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title>"
                + "<script>function back(){try{mobile.goFinish();}catch(e){history.back();}}"
                + "function ready(){try{if(window.mobile&&mobile.setNavBar)mobile.setNavBar(JSON.stringify({navTitle:'"
                + title + "',rightButtonTitle:'',rightCallback:'',backCallback:'back()'}));}catch(e){}}</script></head><body onload='ready()'><h2>" + title + "</h2>" + body + "</body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /** Media made in code for seeded file ids. */
    static final class Media {
        /**
         * Draws a flat 16x16 PNG in one colour taken from the id's hash, so the same id always
         * gives the same picture. The v3/staticmap route serves this for any location and ignores
         * every other parameter, unlike the AMap static map service, which returns a drawn map of
         * the place.
         */
        static byte[] png(String id) {
            try {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((Math.abs(id.hashCode()) % 360) / 360f, 0.5f, 0.9f);
                for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A mono 8 kHz 8-bit WAV of silence. */
        static byte[] wav(int seconds) {
            int n = 8000 * seconds;
            byte[] b = new byte[44 + n];
            java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
            bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
            bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
            for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80;
            return b;
        }

        /** Length in seconds of a WAV or AMR upload (0 when unknown). */
        static long audioSeconds(String name, byte[] b) {
            String head = new String(b, 0, Math.min(12, b.length), StandardCharsets.ISO_8859_1);
            if (head.startsWith("RIFF") && b.length > 44) {
                java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                int byteRate = bb.getInt(28);
                return byteRate > 0 ? Math.round((b.length - 44) / (double) byteRate) : 0;
            }
            int[] wb = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};
            int[] nb = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int pos;
            int[] sizes;
            if (head.startsWith("#!AMR-WB\n")) {
                pos = 9;
                sizes = wb;
            } else if (head.startsWith("#!AMR\n")) {
                pos = 6;
                sizes = nb;
            } else {
                return 0;
            }
            long frames = 0;
            while (pos < b.length) {
                int ft = (b[pos] >> 3) & 0x0f;
                pos += 1 + sizes[ft];
                frames++;
            }
            return Math.round(frames * 0.02);
        }
    }
}

/*
 * Stand-in for the app's remote hosts (app backend, video library, phone area, key service and the AI
 * image service), which cannot be had. One plain JDK HTTP server (com.sun.net.httpserver), JSON through
 * the app's Gson. Every answer is computed from the files in stubs/server/data/, read on each request.
 * Relative url / pvurl / protocolUrl values in the data become absolute on the host the client used.
 *
 * Run:   java -cp target/android-libs.jar stubs/server/standin/StandInServer.java [port] [dataDir]   (after a build; prints its base URL)
 * Tests: standin.StandInServer.start() returns the base URL (ending in "/"); set ApiSettings.baseUrl to it.
 *
 * Routes (paths relative to the base URL):
 *  POST ntyyap/agmbrv/protocol/config/getConfig.json   -> {"code":200,"message":"success","data":[{"protocolType":1,"protocolUrl":"http://.../h5/privacy.html"}, ...]}
 *  POST ntyyap/agmbrv/configInfo/list.json              body JSON {"appSource","channelName","configKey"}
 *       -> first entry of updates.json with that appSource + configKey whose "channels" (if listed) hold channelName:
 *          {"code":200,"message":"success","data":{"version","description","url","closeFlag"}}; none -> {"code":404,...,"data":null}
 *  POST ntyyap/agmbrv/feedback/add.json                 body JSON {"content","contact"} -> stored (feedbacks()); {"code":200,"message":"success","data":"<new id>"}
 *  GET  p/q_col_sub?a=&id=&px=&ps=&tc=                  -> {"data":{"cols":[{"id","name","cols":[...]}]}}  children of id, page px (0-based) of size ps
 *  GET  p/q_colres_vr?a=&id=&px=&ps=&tc=                -> {"data":[{"id","nm","url","pvurl","song":{"name","singer"}}]}  videos of id, paged, [] past the end
 *       both p/ routes answer HTTP 403 when a is not a key of keys.json
 *  GET  phonearea.php?number=                           -> {"code":0,"data":{"province","city","sp"}} for the longest matching prefix, else "data":null
 *  POST key/account                                      body JSON {"app","company"} (or form app=&company=)
 *       -> {"ak":"...","sk":"...","key":"..."} of the keys.json entry for app + company; none -> HTTP 404 {"code":404}
 *  POST cartoon                                          body JSON {"image":"<base64 JPEG/PNG>","cartoon_type":"<style key>","age":<int>} (or form fields)
 *       -> {"code":200,"message":"success","cartoon_type":"...","image":"<base64 JPEG: grayscale copy of the upload>"}
 *          image missing or not decodable -> HTTP 400 {"code":400,"message":"bad image"}
 *  GET  media/*, h5/*, images/*                          -> the file under data/ (404 if absent)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StandInServer shared;
    private static final List<Map<String, Object>> FEEDBACKS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private final File dataDir;
    private HttpServer server;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** For tests: starts one server per JVM on a free loopback port and returns its base URL. */
    public static synchronized String start() {
        if (shared == null) {
            shared = new StandInServer(defaultDataDir());
            try {
                shared.listen(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return shared.baseUrl();
    }

    /** Feedback bodies received so far, oldest first. */
    public static List<Map<String, Object>> feedbacks() {
        return FEEDBACKS;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StandInServer s = new StandInServer(data);
        s.listen(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        System.out.println(s.baseUrl());
    }

    private static File defaultDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return new File(prop);
        File f = new File("stubs/server/data");
        return f.isDirectory() ? f : new File("data");
    }

    private void listen(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        String host = a.getAddress().isAnyLocalAddress() ? "localhost" : a.getAddress().getHostAddress();
        return "http://" + host + ":" + a.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            switch (path) {
                case "ntyyap/agmbrv/protocol/config/getConfig.json":
                    agreements(ex, base);
                    break;
                case "ntyyap/agmbrv/configInfo/list.json":
                    update(ex, base, parseBody(body));
                    break;
                case "ntyyap/agmbrv/feedback/add.json":
                    feedback(ex, parseBody(body));
                    break;
                case "p/q_col_sub":
                    if (keyOk(ex, query)) categories(ex, query);
                    break;
                case "p/q_colres_vr":
                    if (keyOk(ex, query)) videos(ex, base, query);
                    break;
                case "phonearea.php":
                    phoneArea(ex, query);
                    break;
                case "key/account":
                    account(ex, parseBody(body));
                    break;
                case "cartoon":
                    cartoon(ex, parseBody(body));
                    break;
                default:
                    if (path.startsWith("media/") || path.startsWith("h5/") || path.startsWith("images/")) {
                        file(ex, path);
                    } else {
                        json(ex, 404, result(404, "not found", null));
                    }
            }
        } catch (Exception e) {
            json(ex, 500, result(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private void agreements(HttpExchange ex, String base) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) data("agreements.json")) {
            Map<String, Object> item = new LinkedHashMap<>(map(o));
            item.put("protocolType", ((Number) item.get("protocolType")).intValue());
            item.put("protocolUrl", absolute(base, item.get("protocolUrl")));
            out.add(item);
        }
        json(ex, 200, result(200, "success", out));
    }

    private void update(HttpExchange ex, String base, Map<String, Object> req) throws IOException {
        for (Object o : (List<?>) data("updates.json")) {
            Map<String, Object> entry = map(o);
            List<?> channels = (List<?>) entry.get("channels");
            if (eq(entry.get("appSource"), req.get("appSource")) && eq(entry.get("configKey"), req.get("configKey"))
                    && (channels == null || channels.contains(req.get("channelName")))) {
                Map<String, Object> bean = new LinkedHashMap<>(map(entry.get("data")));
                bean.put("url", absolute(base, bean.get("url")));
                json(ex, 200, result(200, "success", bean));
                return;
            }
        }
        json(ex, 200, result(404, "no update config", null));
    }

    private void feedback(HttpExchange ex, Map<String, Object> req) throws IOException {
        FEEDBACKS.add(req);
        json(ex, 200, result(200, "success", String.valueOf(FEEDBACKS.size())));
    }

    private boolean keyOk(HttpExchange ex, Map<String, String> query) throws IOException {
        for (Object o : (List<?>) data("keys.json")) {
            if (eq(map(o).get("key"), query.get("a"))) return true;
        }
        json(ex, 403, result(403, "forbidden", null));
        return false;
    }

    private void categories(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, Object> node = findCol(map(data("categories.json")), query.get("id"));
        List<?> children = node == null || node.get("cols") == null ? new ArrayList<>() : (List<?>) node.get("cols");
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("cols", page(children, query));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", dto);
        json(ex, 200, out);
    }

    private static Map<String, Object> findCol(Map<String, Object> node, String id) {
        if (eq(node.get("id"), id)) return node;
        Object cols = node.get("cols");
        if (cols == null) return null;
        for (Object c : (List<?>) cols) {
            Map<String, Object> found = findCol(map(c), id);
            if (found != null) return found;
        }
        return null;
    }

    private void videos(HttpExchange ex, String base, Map<String, String> query) throws IOException {
        List<Object> matching = new ArrayList<>();
        for (Object o : (List<?>) data("videos.json")) {
            Map<String, Object> v = map(o);
            if (((List<?>) v.get("cols")).contains(query.get("id"))) {
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("id", v.get("id"));
                dto.put("nm", v.get("nm"));
                dto.put("url", absolute(base, v.get("url")));
                dto.put("pvurl", absolute(base, v.get("pvurl")));
                dto.put("song", v.get("song"));
                matching.add(dto);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", page(matching, query));
        json(ex, 200, out);
    }

    private static List<Object> page(List<?> all, Map<String, String> query) {
        int px = query.containsKey("px") ? Integer.parseInt(query.get("px")) : 0;
        int ps = query.containsKey("ps") ? Integer.parseInt(query.get("ps")) : 10;
        int from = Math.min(all.size(), px * ps);
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + ps)));
    }

    private void phoneArea(HttpExchange ex, Map<String, String> query) throws IOException {
        String number = String.valueOf(query.get("number")).replaceAll("[^0-9]", "");
        Map<String, Object> areas = map(data("phone_area.json"));
        String best = null;
        for (String prefix : areas.keySet()) {
            if (number.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("data", best == null ? null : areas.get(best));
        json(ex, 200, out);
    }

    private void account(HttpExchange ex, Map<String, Object> req) throws IOException {
        for (Object o : (List<?>) data("keys.json")) {
            Map<String, Object> k = map(o);
            if (eq(k.get("app"), req.get("app")) && eq(k.get("company"), req.get("company"))) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("ak", k.get("ak"));
                out.put("sk", k.get("sk"));
                out.put("key", k.get("key"));
                json(ex, 200, out);
                return;
            }
        }
        json(ex, 404, result(404, "no account", null));
    }

    private void cartoon(HttpExchange ex, Map<String, Object> req) throws IOException {
        Object image = req.get("image");
        BufferedImage in = image == null ? null
                : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image.toString())));
        if (in == null) {
            json(ex, 400, result(400, "bad image", null));
            return;
        }
        BufferedImage gray = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int l = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                gray.setRGB(x, y, (l << 16) | (l << 8) | l);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(gray, "jpg", jpeg);
        Map<String, Object> out = result(200, "success", null);
        out.remove("data");
        out.put("cartoon_type", req.get("cartoon_type"));
        out.put("image", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        json(ex, 200, out);
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(dataDir, path);
        if (!f.isFile()) {
            json(ex, 404, result(404, "not found", null));
            return;
        }
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    private Object data(String name) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8), Object.class);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static Object absolute(String base, Object url) {
        if (url == null || url.toString().startsWith("http://") || url.toString().startsWith("https://")) return url;
        return base + url;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    private static Map<String, Object> parseBody(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) return map(GSON.fromJson(s, Object.class));
        return new LinkedHashMap<String, Object>(parseForm(s));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}

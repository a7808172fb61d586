// Backend stand-in written for this project: it replaces the app's real server, which can't be had
// here. A small HTTP server on 127.0.0.1 (JDK HttpServer + Gson): POST /api/<path> answers the app's
// calls from in-memory state (see State), GET /files/<name> serves uploads, plus a privacy page and
// the tool pages.
package stubserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile State state;

    /** An uploaded file part. */
    static class Part {
        final String name;
        final byte[] data;
        Part(String name, byte[] data) { this.name = name; this.data = data; }
    }

    private BackendServer(int port) throws IOException {
        String d = System.getProperty("backend.files");
        Path dir = d != null ? Paths.get(d) : Files.createTempDirectory("backend-files");
        state = new State(dir.toAbsolutePath().normalize());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Drops everything stored since the start and reloads the seed. */
    public void reset() { state = new State(state.dir); }

    /** What common/version_info answers. */
    public void setVersion(String version, String force, String note) { state.setVersion(version, force, note); }

    /** The last code common/send_code sent to this phone, or null. */
    public String lastCode(String phone) { return state.lastCode(phone); }

    /** The live list of a table: users, clients, cases, litigants, logs, files, chats, questions, answers, seals, reviews, orders, uploads, ... */
    public List<Map<String, Object>> table(String name) { return state.rows(name); }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(Integer.getInteger("backend.port", 8765));
        System.out.println("backend stand-in on http://127.0.0.1:" + b.port() + "/api/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), base);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.equals("/privacy.html")) {
                send(ex, 200, "text/html", page("隐私政策", "<p>本应用仅为提供律师服务收集您的手机号、头像与案件资料；"
                        + "未经您同意，我们不会向第三方提供您的个人信息。您可随时在设置中注销账号。</p>"));
            } else if (path.matches("/tools/\\d+\\.html") && state.tool(path.substring(7, path.length() - 5)) != null) {
                Map<String, Object> t = state.tool(path.substring(7, path.length() - 5));
                send(ex, 200, "text/html", page(State.text(t, "title"), "<p>" + State.text(t, "mark") + "</p>"));
            } else {
                json(ex, 404, State.err(404, "接口不存在"));
            }
        } catch (Throwable t) {
            try {
                json(ex, 200, State.err(400, "请求错误"));
            } catch (Throwable ignored) {
                // the reply had already started
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String base) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Part up = null;
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) up = multipart(body, ct, p);
        else form(new String(body, StandardCharsets.UTF_8), p);
        Map<String, Object> r = "POST".equals(ex.getRequestMethod())
                ? state.call(path, p, up, base) : State.err(400, "请求方式错误");
        json(ex, Integer.valueOf(404).equals(r.get("code")) ? 404 : 200, r);
    }

    private void file(HttpExchange ex, String rel) throws IOException {
        Path f = state.dir.resolve(rel).normalize();
        String ct = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        if (f.startsWith(state.dir) && Files.isRegularFile(f)) {
            send(ex, 200, ct == null ? "application/octet-stream" : ct, Files.readAllBytes(f));
        } else if (f.startsWith(state.dir) && rel.matches("(?i).*\\.(png|jpe?g)")) { // seeded pictures: a 1x1 placeholder
            send(ex, 200, "image/png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYceMrAATRAoYk5XpyAAAAAElFTkSuQmCC"));
        } else {
            json(ex, 404, State.err(404, "文件不存在"));
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, int status, Map<String, Object> r) throws IOException {
        String s = new GsonBuilder().disableHtmlEscaping().create().toJson(r);
        send(ex, status, "application/json", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Parses multipart/form-data: text parts go into p, the (last) file part is returned. */
    private static Part multipart(byte[] body, String ct, Map<String, String> p) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return null;
        String d = "--" + bm.group(1), s = new String(body, StandardCharsets.ISO_8859_1);
        Part file = null;
        int i = s.indexOf(d);
        while (i >= 0) {
            int start = i + d.length(), next = s.indexOf("\r\n" + d, start), h = s.indexOf("\r\n\r\n", start);
            if (s.startsWith("--", start) || next < 0) break;
            if (h >= 0 && h < next) {
                String head = s.substring(start, h), name = attr(head, "name"), fn = attr(head, "filename");
                byte[] val = s.substring(h + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (fn != null) file = new Part(new String(fn.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), val);
                else if (name != null) p.put(name, new String(val, StandardCharsets.UTF_8));
            }
            i = next + 2;
        }
        return file;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}

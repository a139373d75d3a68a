/*
 * Stand-in for the app's HTTP API backend (not the real server): a small in-memory server on the JDK's
 * com.sun.net.httpserver. It answers the app's /v2/... calls with the envelope {error_code, error_msg, results},
 * seeded at each start from the plain data files beside this one. Tests and the start command run it on localhost.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** One endpoint: returns the "results" value (any Gson-serialisable object, or a {@link Raw} body). */
    public interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** A refused call: answered as {error_code: code, error_msg: msg, results: null}. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as it is, not wrapped in the envelope (pages, files). */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** A request: query, form and multipart fields in one map; multipart files by field name. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String p(String name) {
            return params.get(name);
        }

        public int i(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The value, or error 10001 when it is missing or empty. */
        public String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(10001, "缺少参数" + name);
            return v;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ApiServer(HttpServer http) {
        this.http = http;
        this.store = new Store(this);
        AccountApi.register(this);
        PersonalApi.register(this);
        AttachsApi.register(this);
        ApprovalsApi.register(this);
        ExtraApi.register(this);
        ProjectsApi.register(this);
        DepartmentsApi.register(this);
        ServeApi.register(this);
        PublicityApi.register(this);
        LawsApi.register(this);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The next call to path is refused with error 500, as a busy server would (tests of the error paths). */
    public void failNext(String path) {
        failing.add(path);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestURI().getPath());
        Map<String, Object> envelope = new LinkedHashMap<>();
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            Handler handler = handlers.get(req.path);
            if (handler == null) throw new ApiError(404, "无此接口" + req.path);
            if (failing.remove(req.path)) throw new ApiError(500, "服务器繁忙");
            Object results;
            synchronized (store) {
                results = handler.handle(req);
            }
            if (results instanceof Raw) {
                out = ((Raw) results).body;
                type = ((Raw) results).type;
            } else {
                envelope.put("error_code", 0);
                envelope.put("error_msg", "");
                envelope.put("results", results);
                out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            envelope.put("error_code", e.code);
            envelope.put("error_msg", e.getMessage());
            envelope.put("results", null);
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = ("{\"error_code\":500,\"error_msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || contentType == null) return;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), req);
        }
    }
}

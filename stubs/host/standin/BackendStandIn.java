// Stand-in for the app's backend (the maker's server cannot be had). A small working server on
// 127.0.0.1 serving exactly the endpoints of base/net/ApiService in the code/msg/data envelope.
// Its answers come from its Settings; what it receives (uploads, feedback, ad reports) is kept and
// can be read back. Runs point the app at it with the system property app.baseUrl.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvoto.base.net.RetrofitManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendStandIn {
    /** The server's own settings: what it answers. A run may change them. */
    public static final class Settings {
        public boolean privacy = true;
        public boolean debug = false;
        public boolean isAdOpen = true;
        public boolean adComplianceSplash = false;
        public boolean preventScreenCapture = false;
        public String nickname = "遥控达人";
        /** When set, feedback saves are refused with this message (the server's own rules). */
        public String feedbackRefusal = null;
        public final Map<String, String> adIds = new LinkedHashMap<>();

        public Settings() {
            adIds.put("10000", "stand-in-reward");
            adIds.put("10001", "stand-in-interstitial");
            adIds.put("10002", "stand-in-feed");
            adIds.put("10003", "stand-in-splash");
            adIds.put("10004", "stand-in-banner");
        }
    }

    /** One uploaded file. */
    public static final class Upload {
        public final String name;
        public final byte[] bytes;
        public final String src;

        Upload(String name, byte[] bytes, String src) {
            this.name = name;
            this.bytes = bytes;
            this.src = src;
        }
    }

    /** One ad report: its action (showed, clicked, completed, err) and its fields. */
    public static final class Report {
        public final String action;
        public final JsonObject body;

        Report(String action, JsonObject body) {
            this.action = action;
            this.body = body;
        }
    }

    private static BackendStandIn shared;

    public Settings settings = new Settings();
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> tids = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private int port;
    private HttpServer server;

    /**
     * The one server of this JVM, started on a free port of 127.0.0.1 (again on the same port
     * after a stop), with app.baseUrl pointing at it.
     */
    public static synchronized BackendStandIn shared() throws IOException {
        if (shared == null) {
            shared = new BackendStandIn();
        }
        if (shared.server == null) {
            shared.start();
        }
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, shared.baseUrl());
        return shared;
    }

    /** Fresh settings and nothing kept. */
    public BackendStandIn reset() {
        settings = new Settings();
        uploads.clear();
        feedbacks.clear();
        reports.clear();
        tids.clear();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer;
        try {
            answer = route(path, exchange, body);
        } catch (RuntimeException e) {
            answer = envelope(1, "bad request: " + e.getMessage(), null);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object route(String path, HttpExchange exchange, byte[] body) {
        Settings s = settings;
        switch (path) {
            case "/api/app/preferences": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("showAccess", false);
                data.put("wechat", false);
                data.put("alipay", false);
                data.put("is_debug", s.debug);
                data.put("privacy", s.privacy);
                return envelope(0, "ok", data);
            }
            case "/api/app/bootstrap": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("is_ad", s.isAdOpen);
                data.put("is_ad_open", s.isAdOpen);
                data.put("is_prevent_screen_capture", s.preventScreenCapture);
                data.put("ad_compliance_splash", s.adComplianceSplash);
                return envelope(0, "ok", data);
            }
            case "/api/auth/device": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", UUID.randomUUID().toString());
                data.put("sign_key", UUID.randomUUID().toString().replace("-", ""));
                data.put("is_new_user", 0);
                return envelope(0, "ok", data);
            }
            case "/api/user/profile": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", 1);
                data.put("username", s.nickname);
                return envelope(0, "ok", data);
            }
            case "/api/ads/action/load": {
                JsonObject request = json(body);
                String tid = UUID.randomUUID().toString();
                tids.add(tid);
                Map<String, Object> data = new LinkedHashMap<>();
                if (request.has("class")) {
                    data.put("aid", s.adIds.getOrDefault(request.get("class").getAsString(), ""));
                    data.put("class_text", request.get("class").getAsString());
                }
                data.put("aids", s.adIds);
                data.put("tid", tid);
                data.put("rulesIds", new ArrayList<String>());
                return envelope(0, "ok", data);
            }
            case "/api/ads/action/showed":
            case "/api/ads/action/clicked":
            case "/api/ads/action/completed":
            case "/api/ads/action/err":
                reports.add(new Report(path.substring(path.lastIndexOf('/') + 1), json(body)));
                return envelope(0, "ok", null);
            case "/api/upload":
                return upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            case "/api/feedback/save": {
                JsonObject feedback = json(body);
                if (s.feedbackRefusal != null) {
                    return envelope(1, s.feedbackRefusal, null);
                }
                for (String key : new String[] {"title", "content", "contact_info"}) {
                    if (!feedback.has(key) || feedback.get(key).getAsString().trim().isEmpty()) {
                        return envelope(1, "缺少" + key, null);
                    }
                }
                feedbacks.add(feedback);
                return envelope(0, "ok", "反馈已收到");
            }
            default:
                return null;
        }
    }

    private Object upload(String contentType, byte[] body) {
        String boundary = contentType == null || !contentType.contains("boundary=")
                ? null : contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        if (boundary == null) {
            return envelope(1, "需要 multipart 上传", null);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("filename=\"");
            String name = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (content.isEmpty()) {
                break;
            }
            String src = baseUrl() + "files/" + UUID.randomUUID() + "/" + name;
            uploads.add(new Upload(name, content.getBytes(StandardCharsets.ISO_8859_1), src));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("src", src);
            return envelope(0, "ok", data);
        }
        return envelope(1, "缺少上传文件", null);
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }
}

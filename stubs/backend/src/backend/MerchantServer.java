/*
 * Stand-in for the merchant back end that the app reaches at ApiUtil.API_HOST_URL (not available here).
 * A small in-memory server on 127.0.0.1 (JDK HttpServer) that does the real work of each endpoint the
 * app calls on its Store; seed data comes from seed.json beside it. Ad slots answer "no ad".
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class MerchantServer {

    /** One request: its form or query fields, uploaded files by field name, and the caller's merchant if its token is known. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public Store.Merchant merchant;

        Req(String path) {
            this.path = path;
        }

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static MerchantServer shared;

    public final Store store;
    public final Crypto crypto = new Crypto();
    /** The paths of the requests served, in order. */
    public final List<String> served = Collections.synchronizedList(new ArrayList<>());
    /** The records part, which the home part adds paid collections to. */
    final RecordsApi records;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;

    public MerchantServer(Store store) {
        this.store = store;
        new AccountApi(this).register();
        new CouponsApi(this).register();
        new HomeApi(this).register();
        new MyApi(this).register();
        new OnboardingApi(this).register();
        new PageApi(this).register();
        records = new RecordsApi(this);
        records.register();
        new ServicesApi(this).register();
        new WebApi(this).register();
    }

    /** The one server of this process, started on a free port at first use. */
    public static synchronized MerchantServer shared() throws IOException {
        if (shared == null) {
            shared = new MerchantServer(Store.seeded());
            shared.start(0);
        }
        return shared;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's host setting takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        // A request line "//popUp/x" parses as authority "popUp": put it back in front of the path.
        URI uri = ex.getRequestURI();
        String raw = (uri.getAuthority() == null ? "" : "/" + uri.getAuthority()) + uri.getPath();
        String path = raw.replaceAll("/+", "/").substring(1);
        Req req = new Req(path);
        served.add(path);
        byte[] reply;
        String type = "application/json;charset=UTF-8";
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            req.merchant = store.byToken(req.params.get("token"));
            Handler handler = routes.get(path);
            if (handler == null && path.endsWith("adQuery")) {
                handler = r -> noAd();
            }
            if (handler == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            Object out;
            synchronized (store) {
                out = handler.handle(req);
            }
            if (out instanceof byte[]) {
                reply = (byte[]) out;
                type = isPng(reply) ? "image/png" : "text/html;charset=UTF-8";
            } else {
                reply = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("服务器异常:" + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private static JsonObject noAd() {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("msg", "no ad");
        return o;
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) {
            return;
        }
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A phone param: RSA of the "%"-joined char codes (the app's flag=1) or plain text. */
    public String phone(Req req, String key) {
        String decrypted = crypto.decrypt(req.p(key));
        return decrypted == null ? req.p(key) : Crypto.fromAscii(decrypted);
    }

    public static boolean isPng(byte[] data) {
        return data != null && data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /** The reply for a request without a known session token. */
    public static JsonObject needLogin() {
        return fail("登录已失效，请重新登录");
    }

    /** {header:{succeed:true,errMsg:msg}, body:body} */
    public static JsonObject ok(String msg, JsonElement body) {
        JsonObject o = reply(true, msg);
        o.add("body", body == null ? new JsonObject() : body);
        return o;
    }

    /** {header:{succeed:false,errMsg:msg}, body:{}} */
    public static JsonObject fail(String msg) {
        JsonObject o = reply(false, msg);
        o.add("body", new JsonObject());
        return o;
    }

    private static JsonObject reply(boolean succeed, String msg) {
        JsonObject header = new JsonObject();
        header.addProperty("succeed", succeed);
        header.addProperty("errMsg", msg);
        JsonObject o = new JsonObject();
        o.add("header", header);
        return o;
    }

    /** Runs the server until the process ends: java backend.MerchantServer [port] */
    public static void main(String[] args) throws IOException {
        MerchantServer server = new MerchantServer(Store.seeded());
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend: " + server.baseUrl());
        for (Store.Merchant m : server.store.merchants) {
            System.out.println("login: " + m.phone + " / " + m.password + ("2".equals(Store.str(m.profile, "manage")) ? " (clerk)" : ""));
        }
    }
}

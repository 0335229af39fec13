/*
 * Backend stand-in. The app talks to its backend over HTTPS on 17 host names under
 * https://<host>.example/api/...; that backend can't be had here, so this small program answers
 * the same paths from an in-memory state seeded from stubs/data.json. It is not the real backend:
 * it keeps just what the app's own calls need and computes each answer from the request and that
 * state. The hosts reach this machine through a JVM hosts file (stubs/hosts, set by
 * -Djdk.net.hosts.file) and the app trusts a key that keytool makes at start (never committed)
 * through -Djavax.net.ssl.trustStore. Tests start it with StandIn.start() and may read or change
 * its state (a sent OTP, a settled bid, a paid order) through its own calls.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandIn {

    /** One answer to one request: JSON, or raw bytes with a content type. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Bytes served as they are (an uploaded image, the update file). */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** A request: its method, path, headers and every parameter (query, form, JSON or multipart). */
    public static final class Call {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public int status = 200;

        Call(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user named by the mobile parameter, or by the Bearer token; null if none. */
        public JSONObject user() throws Exception {
            JSONObject u = StandIn.user(get("mobile"));
            if (u != null) return u;
            String auth = headers.getOrDefault("authorization", "");
            String token = auth.startsWith("Bearer ") ? auth.substring(7) : get("api_token");
            return token.isEmpty() ? null : StandIn.userByToken(token);
        }
    }

    public static final String PASSWORD = "stand-in";
    private static final int PORT = 443;
    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final List<String> LOG = new ArrayList<>();
    private static final AtomicInteger BUSY = new AtomicInteger();
    private static JSONObject state;
    private static HttpsServer server;

    private StandIn() {
    }

    /** Starts the stand-in once per JVM on port 443, where the app's https:// addresses reach it. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        reset();
        AccountPaths.register();
        UserPaths.register();
        MarketPaths.register();
        BetPaths.register();
        GamePaths.register();
        ChatPaths.register();
        CasinoPaths.register();
        GuessPaths.register();
        HistoryPaths.register();
        FundPaths.register();
        server = HttpsServer.create(new InetSocketAddress(PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", StandIn::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("stand-in: serving https on port " + PORT);
    }

    /** Answers the path with the handler from now on; returns the handler it had before, if any. */
    public static Handler on(String path, Handler handler) {
        return HANDLERS.put(path, handler);
    }

    /** Seeds the state again from stubs/data.json: every test starts from the same data. */
    public static synchronized void reset() throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
        synchronized (LOG) {
            LOG.clear();
        }
    }

    public static synchronized JSONObject state() {
        return state;
    }

    public static void log(String line) {
        synchronized (LOG) {
            LOG.add(line);
        }
        System.out.println(line);
    }

    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    public static synchronized JSONObject user(String mobile) throws Exception {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("mobile").equals(mobile)) return users.getJSONObject(i);
        }
        return null;
    }

    static synchronized JSONObject userByToken(String token) throws Exception {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("api_token").equals(token)) return users.getJSONObject(i);
        }
        return null;
    }

    /** A JSON answer with success and status both set, as the app reads either. */
    public static JSONObject answer(boolean ok, String message) {
        try {
            return new JSONObject().put("success", ok).put("status", ok).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Path dataFile() {
        return Paths.get("stubs", "data.json");
    }

    /** How many requests are being answered right now. */
    public static int busy() {
        return BUSY.get();
    }

    private static void serve(HttpExchange ex) throws IOException {
        BUSY.incrementAndGet();
        try {
            reply(ex);
        } finally {
            BUSY.decrementAndGet();
        }
    }

    private static void reply(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Call call = new Call(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Host"));
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        Object result;
        try {
            parse(call, ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()),
                    call.headers.getOrDefault("content-type", ""));
            Handler h = HANDLERS.get(path.startsWith("/api/") ? name : path);
            if (h == null) {
                call.status = 404;
                result = answer(false, "No such path: " + path);
            } else {
                synchronized (StandIn.class) {
                    result = h.handle(call);
                }
            }
        } catch (Exception e) {
            call.status = 500;
            result = answer(false, "Stand-in error: " + e);
        }
        log("stand-in: " + call.method + " " + path + " " + call.params.keySet() + " -> " + call.status);
        byte[] body;
        String type;
        if (result instanceof Raw) {
            body = ((Raw) result).body;
            type = ((Raw) result).type;
        } else {
            body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(call.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(Call call, String query, byte[] body, String type) throws Exception {
        form(call.params, query);
        if (body.length == 0) return;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/json")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                call.params.put(k, String.valueOf(json.get(k)));
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(call, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            form(call.params, text);
        }
    }

    private static void form(Map<String, String> into, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Call call, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = between(head, "name=\"", "\"");
            if (head.contains("filename=")) {
                call.files.put(name, content);
            } else {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        if (a < 0) return "";
        a += from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A fresh key for every host of stubs/hosts, made by keytool in the trust store's place. */
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/stand-in.p12"));
        store.getParentFile().mkdirs();
        Files.deleteIfExists(store.toPath());
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String host : new String(Files.readAllBytes(dataFile().resolveSibling("hosts")),
                StandardCharsets.UTF_8).trim().split("\\s+")) {
            if (host.endsWith(".example")) san.append(",dns:").append(host);
        }
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // The app's own start (OneSignal) may have tried HTTPS before this store existed, and the
        // JVM keeps the trust of its first try: the clients trust this key from here on.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return ctx;
    }
}

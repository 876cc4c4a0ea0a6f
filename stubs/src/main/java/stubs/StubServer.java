/*
 * Stand-in for the app's two outside servers, which can't be had here: the banner config server
 * (GET /cloudapp/api/configure/getSystemConfig and the banner images it lists) and the event log
 * server (POST /open/event/pageLog). A small HTTPS server on this machine, JDK only, with the
 * self-signed certificate in stubs/stub-keystore.p12. How to start it and trust it: stubs/README.md.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String KEYSTORE_PASSWORD = "stubpass";
    public static final String CONFIG_PATH = "/cloudapp/api/configure/getSystemConfig";
    public static final String EVENT_PATH = "/open/event/pageLog";
    public static final String RECEIVED_PATH = EVENT_PATH + "/received";
    private static final int MAX_EVENT_BYTES = 1 << 20;

    private final Path bannersFile;
    private final String host;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile int replyStatus;
    private volatile String replyBody;
    private volatile boolean verbose;
    private HttpsServer server;
    private ExecutorService executor;

    /** Serves the banner list in stubs/banners.json. */
    public StubServer() {
        this(home().resolve("banners.json"));
    }

    /** Serves the banner list in the given file; its image files are looked up next to it. */
    public StubServer(Path bannersFile) {
        this(bannersFile, "localhost");
    }

    /** host is the name the image URLs are built with; the certificate covers localhost and 127.0.0.1. */
    public StubServer(Path bannersFile, String host) {
        this.bannersFile = bannersFile.toAbsolutePath();
        this.host = host;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one, see port()). */
    public synchronized StubServer start(int port) throws IOException {
        SSLContext ssl = sslContext();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(CONFIG_PATH, ex -> handle(ex, this::config));
        server.createContext(EVENT_PATH, ex -> handle(ex, this::event));
        server.createContext(RECEIVED_PATH, ex -> handle(ex, this::listReceived));
        server.createContext("/", ex -> handle(ex, this::image));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** A TLS server context with the key and certificate in stub-keystore.p12. */
    public static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(home().resolve("stub-keystore.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(factory.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot load stub-keystore.p12", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. https://localhost:8443, the base of both servers' URLs. */
    public String baseUrl() {
        return "https://" + host + ":" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every body POSTed to /open/event/pageLog so far, well-formed or not, in arrival order. */
    public List<String> received() {
        return List.copyOf(received);
    }

    public void clearReceived() {
        received.clear();
    }

    /** Answers well-formed events with this status and body from now on; status 0 restores 200 {"code":"0"}. */
    public void replyToEvents(int status, String body) {
        replyBody = body;
        replyStatus = status;
    }

    private interface Handler {
        void run(HttpExchange ex) throws IOException;
    }

    private void handle(HttpExchange ex, Handler handler) {
        try {
            handler.run(ex);
        } catch (IOException | RuntimeException e) {
            try {
                send(ex, 500, "application/json", error(500, e.toString()));
            } catch (IOException | RuntimeException ignored) {
                // The headers were already sent; the connection just closes.
            }
        } finally {
            ex.close();
        }
    }

    private void config(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals(CONFIG_PATH)) {
            send(ex, 404, "application/json", error(404, "not found"));
            return;
        }
        if (!ex.getRequestMethod().equals("GET")) {
            send(ex, 405, "application/json", error(405, "GET only"));
            return;
        }
        String key = query(ex, "configKey");
        Object banners = key == null ? null : readData().get(key);
        if (!(banners instanceof List)) {
            send(ex, 404, "application/json", error(404, "no config for configKey " + key));
            return;
        }
        List<Object> images = new ArrayList<>();
        for (Object entry : (List<?>) banners) {
            if (!(entry instanceof Map)) {
                images.add(entry);
                continue;
            }
            Map<String, Object> image = new LinkedHashMap<>();
            ((Map<?, ?>) entry).forEach((name, value) -> {
                switch ((String) name) {
                    case "id" -> image.put("bannerId", value);
                    case "image" -> image.put("imageUri", baseUrl() + "/" + encodePath(String.valueOf(value)));
                    case "route" -> image.put("routeUri", value);
                    default -> image.put((String) name, value);
                }
            });
            images.add(image);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("configKey", key);
        data.put("configValue", Json.write(Map.of("images", images)));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("data", data);
        log("config " + key + " -> " + images.size() + " entries");
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        boolean listed = false;
        for (Object banners : readData().values()) {
            if (banners instanceof List) {
                for (Object entry : (List<?>) banners) {
                    listed |= entry instanceof Map && name.equals(((Map<?, ?>) entry).get("image"));
                }
            }
        }
        Path file = bannersFile.getParent().resolve(name);
        if (!listed || !ex.getRequestMethod().equals("GET") || !Files.isRegularFile(file)) {
            send(ex, 404, "application/json", error(404, "not found"));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : lower.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        log("image " + name);
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void event(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals(EVENT_PATH)) {
            send(ex, 404, "application/json", error(404, "not found"));
            return;
        }
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "application/json", error(405, "POST only"));
            return;
        }
        byte[] bytes = ex.getRequestBody().readNBytes(MAX_EVENT_BYTES + 1);
        if (bytes.length > MAX_EVENT_BYTES) {
            send(ex, 413, "application/json", error(413, "body too large"));
            return;
        }
        boolean wellFormed;
        String body;
        try {
            body = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            wellFormed = Json.parse(body) instanceof Map;
        } catch (CharacterCodingException | IllegalArgumentException e) {
            body = new String(bytes, StandardCharsets.UTF_8);
            wellFormed = false;
        }
        received.add(body);
        int status = replyStatus;
        String reply = replyBody;
        if (!wellFormed) {
            status = 400;
            reply = "{\"code\":\"400\",\"message\":\"body is not a JSON object\"}";
        } else if (status == 0) {
            status = 200;
            reply = "{\"code\":\"0\"}";
        }
        log("event " + status + " " + body);
        send(ex, status, "application/json; charset=utf-8", reply == null ? "" : reply);
    }

    private void listReceived(HttpExchange ex) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String body : received) {
            text.append(body).append('\n');
        }
        send(ex, 200, "text/plain; charset=utf-8", text.toString());
    }

    private Map<?, ?> readData() throws IOException {
        Object data = Json.parse(Files.readString(bannersFile));
        if (!(data instanceof Map)) {
            throw new IOException(bannersFile + " is not a JSON object");
        }
        return (Map<?, ?>) data;
    }

    private void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                    return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
                }
            }
        }
        return null;
    }

    private static String encodePath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/", -1)) {
            segments.add(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return String.join("/", segments);
    }

    private static String error(int code, String message) {
        return "{\"code\":\"" + code + "\",\"message\":" + Json.write(message) + "}";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The stubs folder: -Dstubs.dir, else the first stubs/ (or .) holding stub-keystore.p12 from here up. */
    static Path home() {
        String dir = System.getProperty("stubs.dir");
        if (dir != null) {
            return Path.of(dir).toAbsolutePath();
        }
        for (Path at = Path.of("").toAbsolutePath(); at != null; at = at.getParent()) {
            if (Files.exists(at.resolve("stubs/stub-keystore.p12"))) {
                return at.resolve("stubs");
            }
            if (Files.exists(at.resolve("stub-keystore.p12"))) {
                return at;
            }
        }
        return Path.of("stubs").toAbsolutePath();
    }

    /** java StubServer.java [port, default 8443] [banners file, default stubs/banners.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        StubServer stub = args.length > 1 ? new StubServer(Path.of(args[1])) : new StubServer();
        stub.verbose = true;
        stub.start(port);
        System.out.println("Banner config: " + stub.baseUrl() + CONFIG_PATH + "?configKey=gameCarouselConfigEn (data: "
                + stub.bannersFile + ")");
        System.out.println("Event log:     " + stub.baseUrl() + EVENT_PATH + "   received: " + stub.baseUrl() + RECEIVED_PATH);
    }

    /** Just enough JSON: objects (LinkedHashMap), arrays (List), strings, numbers (Num), booleans, null. */
    static final class Json {
        /** A number, kept as written. */
        record Num(String text) {
            @Override
            public String toString() {
                return text;
            }
        }

        private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        /** Throws IllegalArgumentException for anything but exactly one JSON value. */
        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.i != text.length()) {
                throw json.fail();
            }
            return value;
        }

        private Object value() {
            skipSpace();
            Object value;
            char c = peek();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skipSpace();
                while (peek() != '}' || !map.isEmpty()) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    if (peek() != ',') {
                        break;
                    }
                    i++;
                }
                expect('}');
                value = map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                while (peek() != ']' || !list.isEmpty()) {
                    list.add(value());
                    if (peek() != ',') {
                        break;
                    }
                    i++;
                }
                expect(']');
                value = list;
            } else if (c == '"') {
                value = string();
            } else if (s.startsWith("true", i) || s.startsWith("false", i) || s.startsWith("null", i)) {
                value = c == 'n' ? null : c == 't';
                i += c == 'f' ? 5 : 4;
            } else {
                Matcher number = NUMBER.matcher(s).region(i, s.length());
                if (!number.lookingAt()) {
                    throw fail();
                }
                i = number.end();
                value = new Num(number.group());
            }
            skipSpace();
            return value;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return out.toString();
                } else if (c < 0x20) {
                    throw fail();
                } else if (c != '\\') {
                    out.append(c);
                } else {
                    char e = next();
                    int at = "\"\\/bfnrt".indexOf(e);
                    if (at >= 0) {
                        out.append("\"\\/\b\f\n\r\t".charAt(at));
                    } else if (e == 'u' && i + 4 <= s.length() && s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) {
                        out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    } else {
                        throw fail();
                    }
                }
            }
        }

        private void skipSpace() {
            while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
        }

        private char peek() {
            return i < s.length() ? s.charAt(i) : '\0';
        }

        private char next() {
            if (i >= s.length()) {
                throw fail();
            }
            return s.charAt(i++);
        }

        private void expect(char c) {
            if (next() != c) {
                throw fail();
            }
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("Not valid JSON at offset " + i);
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null || value instanceof Boolean || value instanceof Number || value instanceof Num) {
                out.append(value);
            } else if (value instanceof Map) {
                out.append('{');
                String comma = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(comma);
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    comma = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String comma = "";
                for (Object item : (List<?>) value) {
                    out.append(comma);
                    write(item, out);
                    comma = ",";
                }
                out.append(']');
            } else {
                out.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            }
        }
    }
}

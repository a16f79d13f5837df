// Stand-in for the app's own backend (the server behind http/ApiService, which is not part of this
// code and can't be had). A small HTTP server on this machine: each request is answered with the
// body that the data file holds for its path and fields (whatever the method), every request is
// recorded with its form fields, and a path the data file lacks gets 404. A WebSocket upgrade on the same
// address (the app's HttpHelper.getWsUrl()) goes to PriceSocket, which answers each subscription with
// the messages the data file holds under "ws"; the subscriptions are recorded with method "WS".
// A multipart POST (Qiniu's form upload; QiNiuUploader's upload host setting points here) stores its
// file and answers with the file's key and hash (see storeUpload).
//
// Data file: one JSON object mapping a path (as in ApiService, e.g. "v1/start-page.html") to the
// JSON body to send back. A key may add field values to the path as a query (e.g.
// "v1/circle-member.html?center_type=2" or "v1/news-list.html?page=2"): a request gets the body of
// the key whose fields it all carries (form fields or query), the one naming the most fields first,
// else the plain path's body. Example: stubs/standin/backend/example-data.json.
// Start: java stubs/standin/backend/BackendServer.java PORT [DATA_FILE]
// (PORT 0 takes a free port; the address is printed, then one line per request.)
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One request as the server received it. */
    public static class RecordedRequest {
        public final String method;
        public final String path;
        /** Form fields of the body (x-www-form-urlencoded), in the order sent. */
        public final Map<String, String> fields;
        /** Query parameters of the URL. */
        public final Map<String, String> query;

        RecordedRequest(String method, String path, Map<String, String> fields, Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.query = query;
        }

        @Override
        public String toString() {
            return method + " " + path + " fields=" + fields + (query.isEmpty() ? "" : " query=" + query);
        }
    }

    private final Map<String, String> bodies;
    /** Where uploads are stored (made at the first upload). */
    private File uploadDir;
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private PrintStream log;
    private HttpServer server;
    /** The address given out: routes WebSocket upgrades to PriceSocket, pipes the rest to server. */
    private ServerSocket front;

    /** @param bodies path (leading "/" optional) to the body sent for it */
    public BackendServer(Map<String, String> bodies) {
        this.bodies = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : bodies.entrySet()) {
            this.bodies.put(trimSlash(e.getKey()), e.getValue());
        }
    }

    public static BackendServer fromFile(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new BackendServer(new TopLevelReader(text).readObject());
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(this::acceptLoop, "backend-front");
        accepter.setDaemon(true);
        accepter.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** The address to give the app (HttpHelper's backend.url). */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + getPort() + "/";
    }

    /** Every request received so far, oldest first. */
    public List<RecordedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<RecordedRequest>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = trimSlash(exchange.getRequestURI().getRawPath());
        byte[] in = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? decodeForm(new String(in, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
        String uploaded = contentType != null && contentType.startsWith("multipart/form-data")
                ? storeUpload(in, contentType, fields) : null;
        RecordedRequest request = new RecordedRequest(exchange.getRequestMethod(), path, fields, query);
        requests.add(request);
        String body = uploaded != null ? uploaded : bodyFor(path, fields, query);
        if (log != null) {
            log.println(request + (body == null ? " -> 404" : " -> 200"));
        }
        byte[] out;
        int code;
        if (body == null) {
            code = 404;
            out = ("no data for " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            code = 200;
            out = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The body of the path's key whose field values the request all carries, the most first, else the path's. */
    private String bodyFor(String path, Map<String, String> fields, Map<String, String> query) throws IOException {
        String body = bodies.get(path);
        int most = 0;
        for (Map.Entry<String, String> e : bodies.entrySet()) {
            if (!e.getKey().startsWith(path + "?")) {
                continue;
            }
            Map<String, String> wanted = decodeForm(e.getKey().substring(path.length() + 1));
            boolean all = wanted.size() > most;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                all &= w.getValue().equals(fields.get(w.getKey())) || w.getValue().equals(query.get(w.getKey()));
            }
            if (all) {
                body = e.getValue();
                most = wanted.size();
            }
        }
        return body;
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                final Socket socket = front.accept();
                Thread t = new Thread(() -> route(socket), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the request head; a WebSocket upgrade goes to PriceSocket, anything else to the HTTP server. */
    private void route(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                head.write(c);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String header = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            if (PriceSocket.isUpgrade(header)) {
                PriceSocket.serve(socket, header, this::onSocketMessage);
                socket.close();
                return;
            }
            HttpServer http = server;
            if (http == null) {
                socket.close();
                return;
            }
            Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            back.getOutputStream().write(head.toByteArray());
            Thread up = new Thread(() -> pipe(socket, back), "backend-pipe");
            up.setDaemon(true);
            up.start();
            pipe(back, socket);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private List<String> onSocketMessage(String text) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("message", text);
        RecordedRequest request = new RecordedRequest("WS", "", fields, new LinkedHashMap<String, String>());
        requests.add(request);
        String ws = bodies.get("ws");
        if (log != null) {
            log.println(request);
        }
        // The app's {"type":"pong"} (sent when a push doesn't fit a screen) is no subscription: no answer.
        return ws == null || text.contains("\"pong\"") ? new ArrayList<String>() : new TopLevelReader(ws).readArray();
    }

    /**
     * The upload host (Qiniu's form upload, multipart): the text parts go to the recorded fields, the
     * file part is stored under the "key" field (or its hash when no key is given), and the answer is
     * {"key", "hash"} with the SHA-1 of the file as the hash.
     */
    private String storeUpload(byte[] in, String contentType, Map<String, String> fields) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(in, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int name = head.indexOf("name=\"");
            if (name < 0) {
                continue;
            }
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                String field = head.substring(name + 6, head.indexOf('"', name + 6));
                fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            return null;
        }
        String hash;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(file)) {
                hex.append(String.format("%02x", b));
            }
            hash = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        String key = fields.get("key") != null ? fields.get("key") : hash;
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("uploads").toFile();
        }
        Files.write(new File(uploadDir, key).toPath(), file);
        return "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}";
    }

    /** The file stored by an upload under this key, or null. */
    public File getUpload(String key) {
        File file = uploadDir == null ? null : new File(uploadDir, key);
        return file != null && file.exists() ? file : null;
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> decodeForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /**
     * Reads the data file's top-level object: each key with the raw JSON text of its value, which is
     * sent back unchanged.
     */
    static class TopLevelReader {
        private final String s;
        private int i;

        TopLevelReader(String s) {
            this.s = s;
        }

        Map<String, String> readObject() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            expect('{');
            skipSpace();
            if (peek() == '}') {
                return map;
            }
            while (true) {
                skipSpace();
                int start = i;
                skipString();
                String key = unquote(s.substring(start, i));
                skipSpace();
                expect(':');
                skipSpace();
                start = i;
                skipValue();
                map.put(key, s.substring(start, i));
                skipSpace();
                char c = s.charAt(i++);
                if (c == '}') {
                    return map;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("expected , or } at " + (i - 1));
                }
            }
        }

        List<String> readArray() {
            List<String> list = new ArrayList<String>();
            expect('[');
            skipSpace();
            if (peek() == ']') {
                return list;
            }
            while (true) {
                skipSpace();
                int start = i;
                skipValue();
                list.add(s.substring(start, i));
                skipSpace();
                char c = s.charAt(i++);
                if (c == ']') {
                    return list;
                }
                if (c != ',') {
                    throw new IllegalArgumentException("expected , or ] at " + (i - 1));
                }
            }
        }

        private void skipValue() {
            char c = peek();
            if (c == '"') {
                skipString();
            } else if (c == '{' || c == '[') {
                int depth = 0;
                do {
                    c = s.charAt(i);
                    if (c == '"') {
                        skipString();
                        continue;
                    }
                    if (c == '{' || c == '[') {
                        depth++;
                    } else if (c == '}' || c == ']') {
                        depth--;
                    }
                    i++;
                } while (depth > 0);
            } else {
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                    i++;
                }
            }
        }

        private void skipString() {
            expect('"');
            while (s.charAt(i) != '"') {
                i += s.charAt(i) == '\\' ? 2 : 1;
            }
            i++;
        }

        private static String unquote(String quoted) {
            return quoted.substring(1, quoted.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char peek() {
            return s.charAt(i);
        }

        private void expect(char c) {
            skipSpace();
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer PORT [DATA_FILE]");
            System.exit(2);
        }
        File data = new File(args.length > 1 ? args[1] : "stubs/standin/backend/example-data.json");
        BackendServer backend = fromFile(data);
        backend.log = System.out;
        backend.start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in: " + backend.getBaseUrl() + " (" + backend.bodies.size()
                + " paths from " + data + ")");
    }
}

// A stand-in for every outside server the app calls, written from its callers: the cloud word service
// (CodeClient's getcode/code, CloudQueryClient's query/allkey001 and query/easy001, NKeyCloudClient's
// query/nkey001), the update check (framework.http.UpdateChecker's Version/versionUpdate) and feedback.
// The app's hosts are fixed; the JVM's http.proxyHost/http.proxyPort send them here, so requests are
// routed by path. Cloud words come from Debian's rime-data-pinyin-simp table.
package stubs.server;

import com.cyralin.framework.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The one local stand-in server: start(port) / stop() in a test, or main() from the command line. */
public class StandInServer {

    /** Debian's rime-data-pinyin-simp table: text, code ("ni hao"), weight. */
    public static final String PINYIN_TABLE = "/usr/share/rime-data/pinyin_simp.dict.yaml";
    /** How long a cloud key handed out by getcode/code stays valid. */
    private static final long KEY_LIFETIME = 60 * 60 * 1000L;

    private static HttpServer server;
    private static PinyinTable table;
    private static final Object tableLock = new Object();
    private static final Map<String, Long> keys = Collections.synchronizedMap(new HashMap<String, Long>());
    private static final List<Map<String, String>> feedback =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final SecureRandom random = new SecureRandom();
    private static volatile int versionCode;
    private static volatile String versionName;
    private static final java.util.concurrent.atomic.AtomicInteger queries = new java.util.concurrent.atomic.AtomicInteger();

    /** Starts the server on the port (0: any free one) and returns the port it listens on. */
    public static synchronized int start(int port) throws IOException {
        stop();
        keys.clear();
        feedback.clear();
        queries.set(0);
        setLatestVersion(1, "1.0");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Router());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many cloud queries (query/*) arrived since start(). */
    public static int queryCount() {
        return queries.get();
    }

    /** The version the update endpoint offers (after start(): 1, "1.0", the app's own). */
    public static void setLatestVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /** What the feedback endpoint received, one map of fields per request. */
    public static List<Map<String, String>> getFeedback() {
        synchronized (feedback) {
            return new ArrayList<Map<String, String>>(feedback);
        }
    }

    /** Command line: [port] (default 8088). Point the app's JVM at it with http.proxyHost/http.proxyPort. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("StandInServer on 127.0.0.1:" + port
                + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }

    private static class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/getcode/code")) {
                    handleCode(exchange);
                } else if (path.equals("/query/allkey001") || path.equals("/query/easy001")
                        || path.equals("/query/nkey001")) {
                    handleQuery(exchange);
                } else if (path.equals("/Version/versionUpdate")) {
                    send(exchange, 200, "application/json", "{\"versionCode\":" + versionCode
                            + ",\"versionName\":\"" + json(versionName)
                            + "\",\"url\":\"http://ime-update.example/Version/download?versionCode="
                            + versionCode + "\"}");
                } else if (path.equals("/Feedback/submit")) {
                    handleFeedback(exchange);
                } else if (path.startsWith("/User/") || path.startsWith("/Lexicon/")) {
                    AccountService.handle(exchange, path);
                } else if (path.startsWith("/download/")) {
                    DownloadService.handle(exchange, path);
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        }
    }

    /** getcode/code: a JSON array holding a new key. */
    private static void handleCode(HttpExchange exchange) throws IOException {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(Character.forDigit(random.nextInt(16), 16));
        }
        keys.put(key.toString(), System.currentTimeMillis());
        send(exchange, 200, "application/json", "[\"" + key + "\"]");
    }

    /**
     * query/*: param is EncryptUtils' encoding of "key:pinyin&mode&version&device&login&info&app".
     * A stale or unknown key gets status "0"; otherwise the words for the pinyin, or empty arrays.
     */
    private static void handleQuery(HttpExchange exchange) throws IOException {
        queries.incrementAndGet();
        String param = rawParameter(exchange.getRequestURI().getRawQuery(), "param");
        String plain = decode(param);
        int colon = plain == null ? -1 : plain.indexOf(':');
        if (colon < 0) {
            send(exchange, 400, "text/plain", "bad param");
            return;
        }
        String key = plain.substring(0, colon);
        int amp = plain.indexOf('&', colon);
        String pinyin = amp < 0 ? plain.substring(colon + 1) : plain.substring(colon + 1, amp);
        Long issued = keys.get(key);
        if (issued == null || System.currentTimeMillis() - issued > KEY_LIFETIME) {
            keys.remove(key);
            send(exchange, 200, "application/json", "{\"status\":\"0\",\"pinyin\":[],\"chinese\":[]}");
            return;
        }
        String[] words = table().convert(pinyin);
        String body = words == null
                ? "{\"status\":\"1\",\"pinyin\":[],\"chinese\":[]}"
                : "{\"status\":\"1\",\"pinyin\":[\"" + json(words[0]) + "\"],\"chinese\":[\""
                        + json(words[1]) + "\"]}";
        send(exchange, 200, "application/json", body);
    }

    /** Feedback: keeps the form fields (query and url-encoded body) it receives. */
    private static void handleFeedback(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), fields);
        feedback.add(fields);
        send(exchange, 200, "application/json", "{\"status\":\"1\"}");
    }

    // Not the class lock: stop() holds that while it waits for a query in progress to end.
    private static PinyinTable table() throws IOException {
        synchronized (tableLock) {
            if (table == null) {
                table = new PinyinTable(PINYIN_TABLE);
            }
            return table;
        }
    }

    /**
     * Undoes EncryptUtils.encrypt (URL-safe Base64 of UTF-8) and checks that encrypt gives param back,
     * so the two sides keep one encoding; null when it does not.
     */
    private static String decode(String param) throws UnsupportedEncodingException {
        if (param == null) {
            return null;
        }
        String plain;
        try {
            plain = new String(java.util.Base64.getUrlDecoder().decode(param), "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        }
        return param.equals(EncryptUtils.encrypt(plain)) ? plain : null;
    }

    /** The value of name in a raw query. */
    private static String rawParameter(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                String value = pair.substring(name.length() + 1);
                return URLDecoder.decode(value, "UTF-8");
            }
        }
        return null;
    }

    static void parseForm(String form, Map<String, String> fields) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Pinyin to words from the rime table: syllables, then the fewest, heaviest words covering them. */
    static class PinyinTable {
        private final Map<String, String> words = new HashMap<String, String>();
        private final Map<String, Long> weights = new HashMap<String, Long>();
        private final Set<String> syllables = new HashSet<String>();
        private int longest;

        PinyinTable(String file) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                boolean body = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!body) {
                        body = line.equals("...");
                        continue;
                    }
                    String[] parts = line.split("\t");
                    if (parts.length < 2 || line.startsWith("#")) {
                        continue;
                    }
                    long weight = parts.length > 2 ? Long.parseLong(parts[2].trim()) : 0;
                    Long old = weights.get(parts[1]);
                    if (old == null || old < weight) {
                        words.put(parts[1], parts[0]);
                        weights.put(parts[1], weight);
                    }
                    String[] codeSyllables = parts[1].split(" ");
                    Collections.addAll(syllables, codeSyllables);
                    longest = Math.max(longest, codeSyllables.length);
                }
            } finally {
                reader.close();
            }
        }

        /** @return {"ni|hao", "你好"}, or null when the pinyin is no run of known syllables */
        String[] convert(String pinyin) {
            List<String> split = new ArrayList<String>();
            for (String part : pinyin.toLowerCase().split("['\\s]+")) {
                if (part.length() > 0 && !splitSyllables(part, split)) {
                    return null;
                }
            }
            int n = split.size();
            if (n == 0) {
                return null;
            }
            // best[i]: fewest words for the first i syllables, then the largest sum of log weights
            int[] count = new int[n + 1];
            double[] score = new double[n + 1];
            int[] from = new int[n + 1];
            java.util.Arrays.fill(count, Integer.MAX_VALUE);
            count[0] = 0;
            for (int i = 0; i < n; i++) {
                if (count[i] == Integer.MAX_VALUE) {
                    continue;
                }
                StringBuilder code = new StringBuilder();
                for (int j = i; j < n && j - i < longest; j++) {
                    if (j > i) {
                        code.append(' ');
                    }
                    code.append(split.get(j));
                    Long weight = weights.get(code.toString());
                    if (weight == null) {
                        continue;
                    }
                    double s = score[i] + Math.log(weight + 1);
                    if (count[i] + 1 < count[j + 1] || (count[i] + 1 == count[j + 1] && s > score[j + 1])) {
                        count[j + 1] = count[i] + 1;
                        score[j + 1] = s;
                        from[j + 1] = i;
                    }
                }
            }
            if (count[n] == Integer.MAX_VALUE) {
                return null;
            }
            String text = "";
            for (int end = n; end > 0; end = from[end]) {
                text = words.get(join(split.subList(from[end], end), " ")) + text;
            }
            return new String[] {join(split, "|"), text};
        }

        /** Splits letters into the fewest known syllables; false when they cannot be. */
        private boolean splitSyllables(String letters, List<String> out) {
            int n = letters.length();
            int[] count = new int[n + 1];
            int[] from = new int[n + 1];
            java.util.Arrays.fill(count, Integer.MAX_VALUE);
            count[0] = 0;
            for (int i = 0; i < n; i++) {
                if (count[i] == Integer.MAX_VALUE) {
                    continue;
                }
                for (int j = i + 1; j <= n && j - i <= 6; j++) {
                    if (syllables.contains(letters.substring(i, j)) && count[i] + 1 < count[j]) {
                        count[j] = count[i] + 1;
                        from[j] = i;
                    }
                }
            }
            if (count[n] == Integer.MAX_VALUE) {
                return false;
            }
            List<String> found = new ArrayList<String>();
            for (int end = n; end > 0; end = from[end]) {
                found.add(0, letters.substring(from[end], end));
            }
            out.addAll(found);
            return true;
        }

        private static String join(List<String> parts, String separator) {
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
            return sb.toString();
        }
    }
}

/*
 * Stand-in for the app's own backend (the gallery, animation, image search, comment and file
 * servers that BeautyShowAPI, NetworkUtils and the image loaders call). Not part of the app.
 *
 * A small HTTP server on 127.0.0.1:80 (com.sun.net.httpserver, JDK only). Every host name the app
 * uses points here through stubs/server/hosts. Answers are computed from data/catalogue.json and
 * data/thumbnail/, and from what earlier calls changed (counters, comments), kept in memory.
 *
 * Usage: java StandInServer.java [dataDir [port [idleMinutes]]]
 * Exits at once if the port is taken (a server is already running), stops itself after
 * idleMinutes without requests (default 20), or when /shutdown is requested.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    static final String FILE_HOST = "http://files.example/thumbnail/";
    static final String IMAGE_HOST = "http://images.example/thumbnail/";
    static final String MODEL_HOST = "http://bcs.duapp.com/xiaoxiaoniaocui/thumbnail/";
    /** Size of the generated download at /download/sample.bin. */
    static final int SAMPLE_SIZE = 300 * 1024;

    static File thumbnails;
    static List<Object> images;
    static List<Object> models;
    static List<Object> searchWords;
    static List<Object> hotWords;
    static final Map<String, List<String>> comments = new ConcurrentHashMap<>();
    static volatile long lastRequest = System.currentTimeMillis();
    static HttpServer server;

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        long idle = (args.length > 2 ? Long.parseLong(args[2]) : 20) * 60_000L;
        thumbnails = new File(data, "thumbnail");
        @SuppressWarnings("unchecked")
        Map<String, Object> catalogue = (Map<String, Object>) new Json(
                new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), StandardCharsets.UTF_8)).value();
        images = list(catalogue.get("images"));
        models = list(catalogue.get("models"));
        searchWords = list(catalogue.get("searchWords"));
        hotWords = list(catalogue.get("hotWords"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (BindException e) {
            System.out.println("StandInServer: port " + port + " is taken, a server is already running");
            return;
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.start();
        System.out.println("StandInServer: listening on 127.0.0.1:" + port);
        while (System.currentTimeMillis() - lastRequest < idle) {
            Thread.sleep(10_000);
        }
        stop();
    }

    static void stop() {
        server.stop(0);
        System.exit(0);
    }

    static void handle(HttpExchange ex) throws IOException {
        lastRequest = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex);
            int slash = path.lastIndexOf('/');
            String file = path.substring(slash + 1);
            if (path.startsWith("/thumbnail/") || path.startsWith("/xiaoxiaoniaocui/thumbnail/")) {
                File f = new File(thumbnails, file);
                if (file.isEmpty() || !f.isFile()) {
                    text(ex, 404, "no such file: " + file);
                } else {
                    bytes(ex, Files.readAllBytes(f.toPath()), type(file));
                }
                return;
            }
            switch (path) {
                case "/ping":
                    text(ex, 200, "ok");
                    break;
                case "/shutdown":
                    text(ex, 200, "bye");
                    new Thread(StandInServer::stop).start();
                    break;
                case "/download/sample.bin":
                    bytes(ex, sample(), "application/octet-stream");
                    break;
                case "/selectimageinfo":
                    json(ex, 200, array(page(filter(images, q.get("keyword")), q), StandInServer::imageInfo));
                    break;
                case "/getRandomImageInfo": {
                    List<Object> shuffled = new ArrayList<>(images);
                    Collections.shuffle(shuffled);
                    json(ex, 200, array(shuffled.subList(0, Math.min(8, shuffled.size())), StandInServer::imageInfo));
                    break;
                }
                case "/selecttmotoinfo":
                    json(ex, 200, array(page(filter(models, q.get("keyword")), q), StandInServer::person));
                    break;
                case "/selectimageinfos":
                    json(ex, 200, array(page(filter(images, q.get("keyword")), q), StandInServer::baeImageInfo));
                    break;
                case "/selectbigimageinfo": {
                    Map<String, Object> item = find(q.get("imageSmallUrl"));
                    List<Object> urls = new ArrayList<>();
                    if (item != null) {
                        for (Object big : list(item.get("bigs"))) {
                            urls.add(FILE_HOST + big);
                        }
                    }
                    json(ex, 200, Json.write(urls));
                    break;
                }
                case "/updatenumber":
                    updateNumber(ex, q);
                    break;
                case "/keywords": {
                    String action = q.get("action");
                    List<Object> words = "search".equals(action) ? searchWords : "hot".equals(action) ? hotWords : null;
                    if (words == null) {
                        json(ex, 400, error("action must be search or hot"));
                        break;
                    }
                    Map<String, Object> answer = new LinkedHashMap<>();
                    for (int i = 0; i < words.size(); i++) {
                        answer.put("a" + (i + 1), words.get(i));
                    }
                    json(ex, 200, Json.write(answer));
                    break;
                }
                case "/search":
                    search(ex, q);
                    break;
                case "/comment":
                    json(ex, 200, Json.write(new ArrayList<Object>(comments.getOrDefault(commentKey(q.get("imageid")),
                            Collections.emptyList()))));
                    break;
                case "/setcomment": {
                    String content = q.get("commentcontent");
                    if (q.get("imageid") == null || content == null) {
                        json(ex, 400, error("imageid and commentcontent are required"));
                        break;
                    }
                    List<String> list = comments.computeIfAbsent(commentKey(q.get("imageid")),
                            k -> Collections.synchronizedList(new ArrayList<>()));
                    list.add(content);
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("imageid", q.get("imageid"));
                    answer.put("count", list.size());
                    json(ex, 200, Json.write(answer));
                    break;
                }
                case "/setzan":
                    count(ex, q, "like");
                    break;
                case "/setcommentnumber":
                    count(ex, q, "commentnumber");
                    break;
                default:
                    if (path.startsWith("/page/") && find(file) != null) {
                        Map<String, Object> item = find(file);
                        String title = esc(String.valueOf(item.containsKey("title") ? item.get("title") : item.get("person")));
                        send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                                + title + "</h1><img src=\"" + IMAGE_HOST + list(item.get("bigs")).get(0)
                                + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
                    } else {
                        text(ex, 404, "not found: " + path);
                    }
            }
        } catch (RuntimeException e) {
            text(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    // ---- answers ----

    /** The keys BeautyShowAPI reads; a catalogue entry without a date goes out without that key. */
    static Map<String, Object> imageInfo(Map<String, Object> item) {
        Map<String, Object> o = new LinkedHashMap<>();
        String name = (String) item.get("name");
        o.put("bigImageNumber", list(item.get("bigs")).size());
        o.put("category", item.get("category"));
        o.put("commentnumber", item.get("commentnumber"));
        if (item.containsKey("date")) {
            o.put("date", item.get("date"));
        }
        o.put("imageSmallUrl", name);
        o.put("imageTitle", item.get("title"));
        o.put("like", item.get("like"));
        o.put("mimeType", extension(name));
        o.put("phoneNumber", item.get("settingphone"));
        o.put("settingWallNumber", item.get("settingwall"));
        o.put("temp1", name);
        o.put("temp2", name);
        o.put("temp3", name);
        o.put("useNumber", item.get("use"));
        return o;
    }

    /** The keys MainCategoryDetailActivity and RecommendActivity read; an entry without content lacks one. */
    static Map<String, Object> baeImageInfo(Map<String, Object> item) {
        Map<String, Object> o = new LinkedHashMap<>();
        String name = (String) item.get("name");
        o.put("imagepath", FILE_HOST + list(item.get("bigs")).get(0));
        if (item.containsKey("content")) {
            o.put("imageContent", item.get("content"));
        }
        o.put("imageName", item.get("title"));
        o.put("temp1", name);
        o.put("temp2", name);
        o.put("temp3", name);
        o.put("imageType", extension(name));
        o.put("like", String.valueOf(item.get("like")));
        o.put("commentnumber", String.valueOf(item.get("commentnumber")));
        return o;
    }

    /** The keys BeautyPerson reads. */
    static Map<String, Object> person(Map<String, Object> item) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("smallPic", MODEL_HOST + item.get("name"));
        o.put("name", item.get("person"));
        o.put("height", item.get("height"));
        o.put("feature", item.get("feature"));
        o.put("xuanyan", item.get("xuanyan"));
        o.put("address", item.get("address"));
        o.put("date", item.get("date"));
        o.put("zan_number", item.get("like"));
        o.put("comment_number", item.get("commentnumber"));
        return o;
    }

    /** updatenumber: number names the counter of the entry whose small name is imageSmallUrl. */
    static void updateNumber(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, String> counters = Map.of("use", "use", "settingwall", "settingwall",
                "settingphone", "settingphone", "commentnumber", "commentnumber");
        String counter = q.get("number") == null ? null : counters.get(q.get("number"));
        Map<String, Object> item = find(q.get("imageSmallUrl"));
        if (counter == null || item == null) {
            json(ex, counter == null ? 400 : 404, error("unknown number or imageSmallUrl"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("imageSmallUrl", q.get("imageSmallUrl"));
        answer.put(q.get("number"), add(item, counter, 1));
        json(ex, 200, Json.write(answer));
    }

    /** setzan / setcommentnumber: adds the "like" parameter to a counter of the entry imageid names. */
    static void count(HttpExchange ex, Map<String, String> q, String counter) throws IOException {
        Map<String, Object> item = find(q.get("imageid"));
        int by;
        try {
            by = Integer.parseInt(q.getOrDefault("like", ""));
        } catch (NumberFormatException e) {
            json(ex, 400, error("like must be a number"));
            return;
        }
        if (item == null) {
            json(ex, 404, error("unknown imageid"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("imageid", q.get("imageid"));
        answer.put(counter, add(item, counter, by));
        json(ex, 200, Json.write(answer));
    }

    static long add(Map<String, Object> item, String counter, int by) {
        synchronized (item) {
            Number old = (Number) item.get(counter);
            long value = (old == null ? 0 : old.longValue()) + by;
            item.put(counter, value);
            return value;
        }
    }

    /** An image search page: entries whose tags the word contains, from offset pn, rn of them. */
    static void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String word = q.getOrDefault("word", "");
        List<Object> all = new ArrayList<>(filter(images, word));
        all.addAll(filter(models, word));
        int pn = number(q.get("pn"), 0);
        int rn = number(q.get("rn"), 30);
        List<Object> data = new ArrayList<>();
        for (int i = Math.max(pn, 0); i < all.size() && i < pn + rn; i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) all.get(i);
            String tag = word;
            for (Object t : list(item.get("tags"))) {
                if (word.contains((String) t)) {
                    tag = (String) t;
                    break;
                }
            }
            String title = String.valueOf(item.containsKey("title") ? item.get("title") : item.get("person"));
            String content = String.valueOf(item.containsKey("content") ? item.get("content")
                    : item.containsKey("xuanyan") ? item.get("xuanyan") : title);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("objURL", FILE_HOST + list(item.get("bigs")).get(0));
            o.put("fromURL", "http://gallery.example/page/" + item.get("name"));
            o.put("bdSetImgNum", String.valueOf(list(item.get("bigs")).size()));
            o.put("bdImgnewsDate", item.containsKey("date") ? item.get("date") : "");
            o.put("fromPageTitle", esc(title).replace(esc(tag), "<strong>" + esc(tag) + "</strong>"));
            o.put("fromPageTitleEnc", esc(content));
            data.add(o);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("queryEnc", word);
        answer.put("listNum", all.size());
        answer.put("data", data);
        json(ex, 200, Json.write(answer));
    }

    // ---- catalogue helpers ----

    /** Entries with a tag that the trimmed keyword contains; all entries for no keyword. */
    static List<Object> filter(List<Object> items, String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        if (k.isEmpty()) {
            return items;
        }
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            for (Object t : list(((Map<?, ?>) o).get("tags"))) {
                if (k.contains((String) t)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    static List<Object> page(List<Object> items, Map<String, String> q) {
        int start = Math.max(number(q.get("start"), 0), 0);
        int range = Math.max(number(q.get("range"), 8), 0);
        return items.subList(Math.min(start, items.size()), Math.min(start + range, items.size()));
    }

    /** The entry (image or model) that owns a file; id may be a name or a URL ending in it. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> find(String id) {
        if (id == null) {
            return null;
        }
        String name = id.substring(id.lastIndexOf('/') + 1);
        for (List<Object> items : List.of(images, models)) {
            for (Object o : items) {
                Map<String, Object> item = (Map<String, Object>) o;
                if (name.equals(item.get("name")) || list(item.get("bigs")).contains(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Comments of a known picture are kept per entry, whichever of its URLs names it. */
    static String commentKey(String imageid) {
        Map<String, Object> item = find(imageid);
        return item != null ? (String) item.get("name") : String.valueOf(imageid);
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    static String array(List<Object> items, java.util.function.Function<Map<String, Object>, Map<String, Object>> form) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            synchronized (o) {
                out.add(form.apply((Map<String, Object>) o));
            }
        }
        return Json.write(out);
    }

    static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    static String type(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "jpg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String error(String message) {
        return Json.write(Map.of("error", message));
    }

    /** Byte i of the generated download is (i * 31 + i / 1024) & 0xff. */
    static byte[] sample() {
        byte[] b = new byte[SAMPLE_SIZE];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + i / 1024);
        }
        return b;
    }

    // ---- HTTP helpers ----

    /** Query parameters, plus form parameters of a POST body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), q);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), q);
            }
        }
        return q;
    }

    static void decode(String raw, Map<String, String> q) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A whole file, or the part a "Range: bytes=a-b" header asks for (206 with Content-Range). */
    static void bytes(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            send(ex, 200, type, body);
            return;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long len = body.length;
        long from;
        long to;
        try {
            if (dash == 0) {
                from = Math.max(len - Long.parseLong(spec.substring(1)), 0);
                to = len - 1;
            } else {
                from = Long.parseLong(spec.substring(0, dash));
                to = dash == spec.length() - 1 ? len - 1 : Math.min(Long.parseLong(spec.substring(dash + 1)), len - 1);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            send(ex, 200, type, body);
            return;
        }
        if (from >= len || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(body, (int) from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Just enough JSON for the catalogue and the answers: objects, arrays, strings, numbers. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                while (s.charAt(i) != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                        skip();
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                while (s.charAt(i) != ']') {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                        skip();
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': b.append('\n'); break;
                            case 't': b.append('\t'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: b.append(e);
                        }
                    } else {
                        b.append(ch);
                    }
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return Long.parseLong(word);
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) o).size(); k++) {
                    if (k > 0) {
                        b.append(',');
                    }
                    write(((List<?>) o).get(k), b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}

// Part of the stand-in for the app's back end (see StubServer): one request, read in full, with
// its query, form, JSON and multipart body parsed on demand.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> query;
    final byte[] body;
    private final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
        this.query = decodePairs(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        this.body = out.toByteArray();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    String q(String name) {
        return query.get(name);
    }

    /** Refuses any other verb with 405. */
    void require(String verb) {
        if (!verb.equals(method)) {
            throw new HttpError(405, "方法 “" + method + "” 不被允许。");
        }
    }

    /** The value after "scheme " in Authorization when the scheme matches, else null. */
    String auth(String scheme) {
        String h = header("Authorization");
        if (h == null || !h.regionMatches(true, 0, scheme + " ", 0, scheme.length() + 1)) {
            return null;
        }
        return h.substring(scheme.length() + 1).trim();
    }

    /** user and password of a Basic Authorization header, or null. */
    String[] basic() {
        String b = auth("Basic");
        if (b == null) {
            return null;
        }
        try {
            String s = new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[]{s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded body. */
    Map<String, String> form() {
        return decodePairs(text());
    }

    /** The JSON body (JSON null when empty); 400 when it is not JSON. */
    JsonElement json() {
        String t = text().trim();
        if (t.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(t);
        } catch (JsonSyntaxException e) {
            throw new HttpError(400, "JSON parse error - " + e.getMessage());
        }
    }

    /** The JSON body as an object; 400 for anything else. */
    JsonObject jsonObject() {
        JsonElement e = json();
        if (!e.isJsonObject()) {
            throw new HttpError(400, "无效的数据。期待为字典类型，得到的是 " + (e.isJsonNull() ? "null" : e.isJsonArray() ? "list" : "str") + "。");
        }
        return e.getAsJsonObject();
    }

    /** Text parts (name to value) and file parts (name to "filename:size") of a multipart body. */
    Multipart multipart() {
        String type = header("Content-Type");
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) {
            throw new HttpError(400, "Multipart form parse error - Invalid boundary in multipart: None");
        }
        String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Multipart mp = new Multipart();
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) {
                continue;
            }
            String head = part.substring(0, he);
            String content = part.substring(he + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = param(head, "name");
            if (name == null) {
                continue;
            }
            String filename = param(head, "filename");
            if (filename == null) {
                mp.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                mp.files.put(name, filename + ":" + content.length());
            }
        }
        return mp;
    }

    private static String param(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();

        List<String> fileNames() {
            return new ArrayList<>(files.keySet());
        }
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}

// Part of the stand-in for the app's backend server (see BackendServer): one request, its params
// (JSON object, form or multipart body, query string) and the user its token names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    final BackendServer srv;
    final JsonObject p = new JsonObject();
    final String token;
    JsonObject user;
    /** message sent with a success answer */
    String message = "操作成功";
    /** true: the answer is sent as it is, without the code/data envelope */
    boolean raw;
    byte[] file;
    String fileName;

    Req(BackendServer srv, HttpExchange ex, byte[] body) {
        this.srv = srv;
        token = ex.getRequestHeaders().getFirst("Authorization");
        form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        } else {
            form(text);
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Text parts become params; the part with a filename is kept as the uploaded file. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                this.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find()) {
                p.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Present, not null and not empty text. */
    boolean has(String key) {
        return !s(key).isEmpty();
    }

    String s(String key) {
        return str(p, key);
    }

    int i(String key) {
        return (int) d(key);
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonArray a(String key) {
        JsonElement e = p.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    Refusal refuse(String message) {
        return new Refusal(20001, message);
    }

    /** Text of a stored or posted value: "" when absent or null, numbers as their text. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double money(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** A refusal: answered as {"code":code,"message":message}. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

// Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
// Wire: what server and Peer share: form encoding as the MIDlet does it, request signing, and a tiny JSON writer/reader.
package imstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Wire {
    private Wire() {}

    /** Form encoding: 0-9 a-z A-Z and "-_.*" stay, space becomes '+', the rest %XX (uppercase) of UTF-8. */
    public static String enc(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
            int c = x & 0xff;
            if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || "-_.*".indexOf(c) >= 0) b.append((char) c);
            else if (c == ' ') b.append('+');
            else b.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
        }
        return b.toString();
    }

    /** Decodes form encoding ('+' is a space, %XX bytes are UTF-8). */
    public static String dec(String s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') o.write(' ');
            else if (c == '%' && i + 2 < s.length()) { o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
            else o.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return o.toString(StandardCharsets.UTF_8);
    }

    /** Splits a raw query (or form body) into decoded values; a repeated name keeps all its values in order. */
    public static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int e = p.indexOf('=');
            String k = e < 0 ? p : p.substring(0, e), v = e < 0 ? "" : p.substring(e + 1);
            m.computeIfAbsent(dec(k), x -> new ArrayList<>()).add(dec(v));
        }
        return m;
    }

    /** Base64(HMAC-SHA256(key bytes, msg bytes)), the MIDlet's HmacSigner. */
    public static String hmac(String key, String msg) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(msg.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The signature of a GET: sign "GET&" + enc(url without query) + "&" + enc(raw params) with the signing key. */
    public static String sign(String signingKey, String url, String params) {
        return hmac(signingKey, "GET&" + enc(url) + "&" + enc(params));
    }

    /** A JSON object from name/value pairs, keeping their order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Writes Map, List, String, Number, Boolean as JSON. */
    public static String json(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{'); String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) { b.append(sep); write(b, e.getKey().toString()); b.append(':'); write(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('['); String sep = "";
            for (Object o : (Collection<?>) v) { b.append(sep); write(b, o); sep = ","; }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else {
            b.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Reads JSON into Map/List/String/Long/Double/Boolean/null. */
    public static Object parse(String s) { int[] p = {0}; return value(s, p); }

    private static Object value(String s, int[] p) {
        while (Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean isObj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>(); List<Object> l = new ArrayList<>();
            p[0]++;
            while (true) {
                while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') p[0]++;
                if (s.charAt(p[0]) == (isObj ? '}' : ']')) { p[0]++; return isObj ? m : l; }
                if (!isObj) { l.add(value(s, p)); continue; }
                String k = (String) value(s, p);
                while (s.charAt(p[0]) != ':') p[0]++;
                p[0]++;
                m.put(k, value(s, p));
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (p[0]++; (c = s.charAt(p[0]++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(p[0]++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16); p[0] += 4; }
                    else if (c == 'n') c = '\n'; else if (c == 't') c = '\t'; else if (c == 'r') c = '\r';
                }
                b.append(c);
            }
            return b.toString();
        }
        int st = p[0];
        while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String t = s.substring(st, p[0]);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }

    /** Follows a path of keys (and list indexes) through parsed JSON; null when missing. */
    public static Object at(Object j, Object... path) {
        for (Object k : path) {
            if (j instanceof Map) j = ((Map<?, ?>) j).get(k);
            else if (j instanceof List && k instanceof Integer && (Integer) k < ((List<?>) j).size()) j = ((List<?>) j).get((Integer) k);
            else return null;
        }
        return j;
    }
}

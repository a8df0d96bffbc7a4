/*
 * Parses JSON text by recursive descent, with a one-element int array as the cursor shared by all
 * the static helpers. The constructor parses the whole value and takes over the members of the
 * top-level object. The getters look keys up through get and cast or parse the stored value.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A JSON object parsed from text. Numbers, strings, true, false and null are kept as their text
 * (null as the text "null"); nested objects and arrays as JsonObject and JsonArray. A missing key
 * or a value of another kind throws a RuntimeException.
 */
public final class JsonObject {

    /**
     * A Hashtable cannot hold null, which is why a JSON null is stored as its text; get treats an
     * absent key as missing.
     */
    private Hashtable members = new Hashtable();

    public JsonObject(String text) {
        int[] pos = new int[1];
        Object value = parseValue(text, pos);
        if (!(value instanceof JsonObject)) {
            throw new RuntimeException("JSON object expected");
        }
        // Takes over the parsed object's table, dropping the empty one made at construction.
        members = ((JsonObject) value).members;
    }

    private JsonObject() {
    }

    public final boolean has(String key) {
        return members.containsKey(key);
    }

    public final JsonObject getObject(String key) {
        return (JsonObject) get(key);
    }

    public final JsonArray getArray(String key) {
        return (JsonArray) get(key);
    }

    public final String getString(String key) {
        return (String) get(key);
    }

    public final int getInt(String key) {
        // Parses the stored text, so a value such as true or 1.5 throws NumberFormatException.
        return Integer.parseInt(getString(key));
    }

    public final long getLong(String key) {
        return Long.parseLong(getString(key));
    }

    private Object get(String key) {
        Object value = members.get(key);
        if (value == null) {
            throw new RuntimeException("JSON key not found: " + key);
        }
        return value;
    }

    /**
     * Dispatches on the first non-space character and leaves pos[0] just past the value. A
     * duplicate key keeps the last value given.
     */
    static Object parseValue(String s, int[] pos) {
        skipSpace(s, pos);
        char c = s.charAt(pos[0]);
        if (c == '{') {
            JsonObject object = new JsonObject();
            pos[0]++;
            if (next(s, pos) == '}') {
                pos[0]++;
                return object;
            }
            while (true) {
                skipSpace(s, pos);
                String key = parseString(s, pos);
                // next skips spaces without consuming, so the ':' is consumed explicitly on the
                // following line.
                if (next(s, pos) != ':') {
                    throw new RuntimeException("JSON ':' expected at " + pos[0]);
                }
                pos[0]++;
                object.members.put(key, parseValue(s, pos));
                // The separator is consumed before it is checked, so an error reports the position
                // just after it.
                char sep = next(s, pos);
                pos[0]++;
                if (sep == '}') {
                    return object;
                }
                if (sep != ',') {
                    throw new RuntimeException("JSON ',' expected at " + pos[0]);
                }
            }
        }
        if (c == '[') {
            JsonArray array = new JsonArray();
            pos[0]++;
            if (next(s, pos) == ']') {
                pos[0]++;
                return array;
            }
            while (true) {
                array.items.addElement(parseValue(s, pos));
                char sep = next(s, pos);
                pos[0]++;
                if (sep == ']') {
                    return array;
                }
                if (sep != ',') {
                    throw new RuntimeException("JSON ',' expected at " + pos[0]);
                }
            }
        }
        if (c == '"') {
            return parseString(s, pos);
        }
        // Any other value is its raw text up to a separator or whitespace, e.g. [12, true] yields
        // "12" and "true".
        int start = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        if (start == pos[0]) {
            throw new RuntimeException("JSON value expected at " + start);
        }
        return s.substring(start, pos[0]);
    }

    private static String parseString(String s, int[] pos) {
        if (s.charAt(pos[0]) != '"') {
            throw new RuntimeException("JSON string expected at " + pos[0]);
        }
        StringBuffer out = new StringBuffer();
        int i = pos[0] + 1;
        char c;
        while ((c = s.charAt(i++)) != '"') {
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u':
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                        break;
                    default: break;
                }
            }
            out.append(c);
        }
        pos[0] = i;
        return out.toString();
    }

    private static char next(String s, int[] pos) {
        skipSpace(s, pos);
        return s.charAt(pos[0]);
    }

    private static void skipSpace(String s, int[] pos) {
        // Every character up to and including the space, control characters too, counts as
        // whitespace. At the end of the text the callers' charAt throws
        // StringIndexOutOfBoundsException.
        while (pos[0] < s.length() && s.charAt(pos[0]) <= ' ') {
            pos[0]++;
        }
    }
}

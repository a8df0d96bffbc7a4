package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A bundle of images, fonts, sounds and tables (themes, strings, settings) read from one stream.
 * <p>
 * Format: UTF-8 text, one entry per line; empty lines and lines starting with '#' are skipped.
 * <ul>
 * <li>{@code T name [locale]} starts a table; the {@code key=value} lines after it (split at the
 * first '=', nothing trimmed) belong to it until the next entry line;</li>
 * <li>{@code I name width height [locale]} a blank placeholder image of that size, made when first
 * asked for;</li>
 * <li>{@code F name face style size} a font (the MIDP Font constants);</li>
 * <li>{@code R name milliseconds} a sound: a silent WAV (8 kHz 8-bit mono PCM) of that length.</li>
 * </ul>
 * An entry with a locale is found for that locale, else the entry without one; a table with a
 * locale starts from the table of that name without one read before it, so the keys it lacks keep
 * that table's values. Missing images come back as a blank placeholder and missing fonts as the
 * default font.
 */
public class ResourceFile {

    private final Hashtable entries = new Hashtable();
    private final Vector tableNames = new Vector();

    ResourceFile() {
    }

    public static ResourceFile read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no resource stream");
        }
        InputStreamReader rd = new InputStreamReader(in, "UTF-8");
        StringBuffer all = new StringBuffer();
        char[] buf = new char[1024];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = rd.read(buf)) > 0; ) {
            all.append(buf, 0, n);
        }
        rd.close();
        // Drops a leading byte order mark, so the first line's kind letter is read as written.
        if (all.length() > 0 && all.charAt(0) == '\uFEFF') {
            all.deleteCharAt(0);
        }
        ResourceFile r = new ResourceFile();
        Hashtable table = null;
        // The added newline lets the loop end the last line like every other line.
        String text = all.append('\n').toString();
        for (int start = 0, end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
            // A '\r' before the '\n' is stripped, so CRLF files read the same.
            String line = text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end);
            int eq = line.indexOf('=');
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            // While a table is open, any line with '=' after its first character is a pair, even
            // one starting with an entry letter. "=x" falls through as an entry.
            if (table != null && eq > 0) {
                table.put(line.substring(0, eq), line.substring(eq + 1));
                continue;
            }
            Vector fields = new Vector();
            // Splits at single spaces; runs of spaces give no empty fields.
            for (int i = 0, j; i < line.length(); i = j + 1) {
                j = line.indexOf(' ', i);
                if (j < 0) {
                    j = line.length();
                }
                if (j > i) {
                    fields.addElement(line.substring(i, j));
                }
            }
            char kind = line.charAt(0);
            // The counts include the kind letter. The 99 makes an unknown kind fail the check
            // below.
            int args = kind == 'T' ? 2 : kind == 'I' ? 4 : kind == 'F' ? 5 : kind == 'R' ? 3 : 99;
            // The kind must be a lone letter, so "Tx name" is rejected.
            if (fields.size() < args || ((String) fields.elementAt(0)).length() != 1) {
                throw new IOException("bad resource line: " + line);
            }
            String name = (String) fields.elementAt(1);
            // The field right after the arguments is the locale; any fields past it are ignored.
            String locale = fields.size() > args ? (String) fields.elementAt(args) : "";
            Object value;
            try {
                if (kind == 'T') {
                    value = table = new Hashtable();
                    // Only a base table read earlier is copied in; one read later is not merged.
                    Object base = r.entries.get(name + "/");
                    if (locale.length() > 0 && base instanceof Hashtable) {
                        for (Enumeration e = ((Hashtable) base).keys(); e.hasMoreElements(); ) {
                            Object key = e.nextElement();
                            table.put(key, ((Hashtable) base).get(key));
                        }
                    }
                    // Each name is listed once, however many locales it has.
                    if (!r.tableNames.contains(name)) {
                        r.tableNames.addElement(name);
                    }
                } else if (kind == 'I') {
                    value = new int[] {num(fields, 2), num(fields, 3)};
                } else if (kind == 'F') {
                    value = new TextBuffer(num(fields, 2), num(fields, 3), num(fields, 4));
                } else {
                    value = new Integer(num(fields, 2));
                }
            } catch (NumberFormatException e) {
                throw new IOException("bad number: " + line);
            }
            // Any non-table entry closes the current table.
            if (kind != 'T') {
                table = null;
            }
            // The key is name + "/" + locale, so a repeated name and locale replaces the earlier
            // entry.
            r.entries.put(name + "/" + locale, value);
        }
        return r;
    }

    private static int num(Vector fields, int i) {
        return Integer.parseInt((String) fields.elementAt(i));
    }

    /** A silent WAV file of ms milliseconds: 8000 Hz, 8-bit unsigned mono PCM. */
    private static byte[] silence(int ms) {
        // 8 bytes per millisecond at 8000 Hz mono 8-bit. For example, 250 ms gives 2000 data bytes
        // in a 2044-byte file.
        int n = ms * 8;
        byte[] b = new byte[44 + n];
        // Bytes 4 to 7 are placeholders that get the RIFF size below.
        String tags = "RIFF    WAVEfmt ";
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) tags.charAt(i);
        }
        // Pairs of offset and value, each value written little-endian in 4 bytes: RIFF size 36+n,
        // fmt size 16, PCM with 1 channel, 8000 Hz, 8000 bytes/s, block 1 with 8 bits, data size
        // n.
        int[] le = {4, 36 + n, 16, 16, 20, 1 | 1 << 16, 24, 8000, 28, 8000, 32, 1 | 8 << 16, 40, n};
        for (int i = 0; i < le.length; i += 2) {
            for (int k = 0; k < 4; k++) {
                b[le[i] + k] = (byte) (le[i + 1] >> 8 * k);
            }
        }
        b[36] = 'd';
        b[37] = 'a';
        b[38] = 't';
        b[39] = 'a';
        for (int i = 44; i < b.length; i++) {
            // 0x80 is the silent level of unsigned 8-bit PCM.
            b[i] = (byte) 0x80;
        }
        return b;
    }

    private Object get(String name, String locale) {
        Object v = entries.get(name + "/" + locale);
        // Falls back to the entry without locale only when a locale was asked for.
        return v != null || locale.length() == 0 ? v : entries.get(name + "/");
    }

    /** The table of the locale (or, without one, the table with no locale); null if none. */
    public final Hashtable getTable(String name, String locale) {
        Object v = get(name, locale == null ? "" : locale);
        return v instanceof Hashtable ? (Hashtable) v : null;
    }

    public final Hashtable getTheme(String name) {
        return getTable(name, "");
    }

    /** Names of the tables, in the order of the file. */
    public final String[] getTableNames() {
        String[] s = new String[tableNames.size()];
        tableNames.copyInto(s);
        return s;
    }

    public final DialogIcon getIcon(String name, String locale) {
        Object v = get(name, locale == null ? "" : locale);
        if (v instanceof int[]) {
            v = DialogIcon.create(((int[]) v)[0], ((int[]) v)[1]);
            // The made image is cached under the asked key, so a locale served by the base entry
            // gets its own copy.
            entries.put(name + "/" + (locale == null ? "" : locale), v);
        }
        return v instanceof DialogIcon ? (DialogIcon) v : DialogIcon.blank();
    }

    /** The WAV bytes of a sound entry, or null. */
    public final byte[] getSound(String name) {
        Object v = get(name, "");
        if (v instanceof Integer) {
            // Built on first request; the bytes then replace the length in the table.
            entries.put(name + "/", v = silence(((Integer) v).intValue()));
        }
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public final DialogIcon getIcon(String name) {
        return getIcon(name, "");
    }

    public final Font getFont(String name) {
        Object v = get(name, "");
        return v instanceof Font ? (Font) v : Localizer.getInstance().getDisplay().getDefaultFont();
    }
}

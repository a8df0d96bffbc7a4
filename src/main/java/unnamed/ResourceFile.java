package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A bundle of images, fonts and tables (themes, strings, settings) read from one stream.
 * <p>
 * Format (big-endian, strings as DataOutput.writeUTF): an int count of entries, then per entry a
 * kind byte, its name and its locale ("" for none), then by kind:
 * <ul>
 * <li>'I' image: an int length and that many bytes of PNG;</li>
 * <li>'F' font: three bytes face, style and size (the MIDP Font constants);</li>
 * <li>'T' table: an int count and that many key, value string pairs.</li>
 * </ul>
 * Missing images come back as a blank placeholder and missing fonts as the default font.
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
        DataInputStream d = new DataInputStream(in);
        ResourceFile r = new UiResources();
        for (int n = d.readInt(); n > 0; n--) {
            int kind = d.readByte();
            String name = d.readUTF(), locale = d.readUTF();
            Object value;
            if (kind == 'I') {
                byte[] b = new byte[d.readInt()];
                d.readFully(b);
                value = b;
            } else if (kind == 'F') {
                value = new TextBuffer(d.readByte(), d.readByte(), d.readByte());
            } else if (kind == 'T') {
                Hashtable t = new Hashtable();
                for (int k = d.readInt(); k > 0; k--) {
                    t.put(d.readUTF(), d.readUTF());
                }
                value = t;
                if (!r.tableNames.contains(name)) {
                    r.tableNames.addElement(name);
                }
            } else {
                throw new IOException("bad resource kind " + kind);
            }
            r.entries.put(name + "/" + locale, value);
        }
        d.close();
        return r;
    }

    private Object get(String name, String locale) {
        Object v = entries.get(name + "/" + locale);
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
    public final String[] getResourceNames() {
        String[] s = new String[tableNames.size()];
        tableNames.copyInto(s);
        return s;
    }

    /** A string of the first table. */
    public final String getString(String key) {
        Hashtable t = tableNames.isEmpty() ? null : getTheme((String) tableNames.elementAt(0));
        Object v = t == null ? null : t.get(key);
        return v == null ? key : (String) v;
    }

    public final DialogIcon getIcon(String name, String locale) {
        Object v = get(name, locale == null ? "" : locale);
        if (v instanceof byte[]) {
            v = new DialogIcon(Toolkit.getInstance().getPainter().decodeImage((byte[]) v, 0));
            entries.put(name + "/" + (locale == null ? "" : locale), v);
        }
        return v instanceof DialogIcon ? (DialogIcon) v : DialogIcon.blank();
    }

    public final DialogIcon getIcon(String name) {
        return getIcon(name, "");
    }

    public final DialogIcon getImage(String name) {
        return getIcon(name, "");
    }

    public final DialogIcon loadImage(String name) {
        return getIcon(name, "");
    }

    public final Font getFont(String name) {
        Object v = get(name, "");
        return v instanceof Font ? (Font) v : Localizer.getInstance().getDisplay().getDefaultFont();
    }
}

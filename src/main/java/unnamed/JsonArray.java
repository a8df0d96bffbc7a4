/*
 * Holds a parsed array's elements in order in a package-visible Vector that the parser appends to.
 * The getters cast, so asking for the wrong kind of element throws ClassCastException.
 */
package unnamed;

import java.util.Vector;

/**
 * A JSON array, filled by the JsonObject parser.
 */
public final class JsonArray {

    Vector items = new Vector();

    public final int size() {
        return items.size();
    }

    public final JsonObject getObject(int index) {
        return (JsonObject) items.elementAt(index);
    }

    public final String getString(int index) {
        return (String) items.elementAt(index);
    }
}

/*
 * Log severity levels: DEBUG 1, INFO 2, WARN 4, ERROR 8 and FATAL 16, each printed as its label.
 * Two levels are equal when their values match, and hashCode uses the value alone, so equal levels
 * hash alike.
 */
package unnamed;

public final class Level {

    public static final Level FATAL = new Level(16, "FATAL");

    public static final Level ERROR = new Level(8, "ERROR");

    public static final Level WARN = new Level(4, "WARN");

    public static final Level INFO = new Level(2, "INFO");

    public static final Level DEBUG = new Level(1, "DEBUG");

    int value;

    private String label;

    static {
        new Level(0, "TRACE");
    }

    private Level(final int value, final String label) {
        super();
        this.label = "";
        this.value = value;
        this.label = label;
    }

    public final String toString() {
        return label;
    }

    public final boolean equals(final Object o) {
        boolean isEqual = false;
        if (o instanceof Level) {
            final Level other = (Level)o;
            if (value == other.value)
                isEqual = true;
        }
        return isEqual;
    }

    public final int hashCode() {
        // E.g. FATAL hashes to 217 + 16 = 233.
        return 217 + value;
    }
}

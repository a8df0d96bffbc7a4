/*
 * Formats each record and appends it to a list shared by every instance, capped at 100 lines with
 * the oldest dropped first; while disabled or without a formatter nothing is kept.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps the last formatted log lines in memory.
 */
public final class FormattedAppender extends Appender {

    private static final int MAX_LINES = 100;

    static Vector lines = new Vector();

    public final void write(String name, long time, Level level, Object message, Throwable t) {
        if (!enabled || formatter == null) {
            return;
        }
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.removeElementAt(0);
            }
            lines.addElement(formatter.format(null, name, time, level, message, t));
        }
    }
}

/*
 * Logs records at or above a logger's threshold to appenders shared by every logger, stamping each
 * record once with the current time.
 */
package unnamed;

import java.util.Vector;

/**
 * Named logger: records at or above its level go to every registered appender.
 */
public final class Logger {

    /**
     * Static, so an appender added once receives records from all loggers.
     */
    private static Vector appenders = new Vector();

    private String name;

    private Level level;

    public Logger(String name) {
        this.name = name;
    }

    public static void addAppender(Appender appender) {
        appenders.addElement(appender);
    }

    public final String getName() {
        return name;
    }

    public final Level getLevel() {
        return level;
    }

    public final void setLevel(Level level) {
        this.level = level;
    }

    public final void log(Level level, Object message) {
        log(level, message, null);
    }

    public final void log(Level level, Object message, Throwable t) {
        // With no level set, every record passes; otherwise records whose level value is lower
        // than the logger's are dropped.
        if (this.level != null && level.value < this.level.value) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < appenders.size(); i++) {
            ((Appender) appenders.elementAt(i)).write(name, now, level, message, t);
        }
    }
}

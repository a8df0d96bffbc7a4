/*
 * Wraps one shared logger behind a single Log instance and passes messages and errors through only
 * while enabled, which is true from construction.
 */
package icq;

import unnamed.ConsoleAppender;
import unnamed.FormattedAppender;
import unnamed.Level;
import unnamed.LogFormat;

public final class Log {

    private static final unnamed.Logger logger =
            unnamed.LogAccess.getLogger();

    private boolean enabled;

    private static Log instance = new Log();

    private Log() {
        enabled = true;
    }

    /**
     * When enabling, adds a console appender and a formatted appender sharing the pattern "%r %m
     * %T" and sets the level; each enabling call adds another pair. Always returns true.
     */
    public final boolean configure(boolean enabled, Level level) {
        this.enabled = enabled;

        if (enabled) {

            ConsoleAppender appender = new ConsoleAppender();
            LogFormat format = new LogFormat();
            format.setPattern("%r %m %T");
            appender.setFormat(format);

            unnamed.Logger.addAppender(appender);

            FormattedAppender formattedAppender = new FormattedAppender();
            formattedAppender.setFormat(format);
            unnamed.Logger.addAppender(formattedAppender);

            logger.setLevel(level);
        }
        return true;
    }


    public static Log getInstance() {
        return instance;
    }

    /**
     * Static and independent of enabled, so it changes the level even while logging is off.
     */
    public static void setLevel(Level level) {
        logger.setLevel(level);
    }


    public final void logMessage(Level level, Object msg) {
        if (enabled) {
            logger.log(level, msg);
        }
    }

    public final void logError(Level level, Object msg, Throwable th) {
        if (enabled) {
            logger.log(level, msg, th);
        }
    }
}

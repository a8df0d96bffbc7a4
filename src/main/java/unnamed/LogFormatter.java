package unnamed;

/**
 * Turns one log record into text: source, logger name, time, level, message and throwable.
 */
public interface LogFormatter {

    /**
     * Returns the text for one record; LogFormat joins several of these into one line.
     */
    String format(String source, String name, long time, Level level, Object message, Throwable t);
}

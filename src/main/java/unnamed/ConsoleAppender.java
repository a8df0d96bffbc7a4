package unnamed;

import java.io.PrintStream;

/**
 * Writes formatted records to standard output.
 */
public final class ConsoleAppender extends Appender {

    /**
     * Destination of the formatted log records
     */
    private PrintStream out;

    public ConsoleAppender() {
        out = System.out;
    }

    public final void write(final String appender, final long timestamp,
                            final Level level, final Object category,
                            final Throwable throwable) {
        // Nothing is written while disabled or without a formatter.
        if (enabled && formatter != null) {
            final String text = formatter.format(null, appender, timestamp,
                    level, category, throwable);
            out.println(text);
            // Also print the exceptions
            if (throwable != null)
                throwable.printStackTrace();
        } else {
            // Logs a hint only when the formatter is missing, not when the appender is merely
            // disabled.
            if (formatter == null)
                System.err.println("Please set a formatter.");
        }
    }

    public final void enable() {
        enabled = true;
    }
}

/*
 * Log appender that prints each formatted record to standard output, followed by the stack trace
 * of any attached throwable.
 */
package unnamed;

import java.io.PrintStream;

public final class ConsoleAppender extends Appender {

    /**
     * Destination of the formatted log records
     */
    private PrintStream out;

    public ConsoleAppender() {
        out = System.out;
    }

    public final void write(final String name, final long time,
                            final Level level, final Object message,
                            final Throwable t) {
        // A disabled appender prints nothing, but a missing formatter is reported on standard
        // error whether the appender is enabled or not.
        if (enabled && formatter != null) {
            out.println(formatter.format(null, name, time,
                    level, message, t));
            // Also print the exceptions
            if (t != null)
                t.printStackTrace();
        } else {
            if (formatter == null)
                System.err.println("Please set a formatter.");
        }
    }

    public final void enable() {
        enabled = true;
    }
}

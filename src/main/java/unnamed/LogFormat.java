/*
 * Formats one log record by walking a pattern and splicing in the text of per-code formatters,
 * with a fresh formatter made for each code met; the pattern starts as "%m".
 */
package unnamed;

/**
 * Pattern of a log line made of the formatters: %r time, %p level, %m message, %T throwable;
 * other characters are copied.
 */
public final class LogFormat implements LogFormatter {

    private String pattern = "%m";

    public final void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public final String format(String source, String name, long time, Level level, Object message, Throwable t) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A '%' as the last character has no code after it, so it is copied as is.
            if (c != '%' || i + 1 == pattern.length()) {
                out.append(c);
                continue;
            }
            LogFormatter part = null;
            switch (pattern.charAt(++i)) {
                case 'r': part = new LogTimeFormatter(); break;
                case 'p': part = new ObjectLogFormatter(); break;
                case 'm': part = new DefaultLogFormatter(); break;
                case 'T': part = new ThrowableLogFormatter(); break;
                // An unknown code keeps both characters: "%x" is written as "%x".
                default: out.append('%').append(pattern.charAt(i));
            }
            if (part != null) {
                out.append(part.format(source, name, time, level, message, t));
            }
        }
        return out.toString();
    }
}

package unnamed;

/**
 * Destination of log records; a record is written through the formatter while enabled.
 */
public abstract class Appender {

    protected boolean enabled = true;

    /**
     * Null until setFormat is called.
     */
    protected LogFormatter formatter;

    public final void setFormat(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public abstract void write(String name, long time, Level level, Object message, Throwable t);
}

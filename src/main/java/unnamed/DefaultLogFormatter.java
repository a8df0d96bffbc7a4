package unnamed;

public final class DefaultLogFormatter implements LogFormatter {

	/**
	 * Only the context's toString is kept; the date, level, thread and throwable arguments are
	 * dropped, and a null context gives "".
	 */
	public final String format(String dateStr, String levelStr, long threadId, Level level, Object context, Throwable t) {
        String logString = "";
        if ( context != null ) {
            logString = context.toString();
        }
        return logString;
	}
}

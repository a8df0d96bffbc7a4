package unnamed;

public final class DefaultLogFormatter implements LogFormatter {

	/**
	 * Only the message's toString is kept; the source, name, time, level and throwable arguments
	 * are dropped, and a null message gives "".
	 */
	public final String format(String source, String name, long time, Level level, Object message, Throwable t) {
        String logString = "";
        if ( message != null ) {
            logString = message.toString();
        }
        return logString;
	}
}

/*
 * Log formatter that outputs only the throwable's toString, or an empty string when none is given.
 */
package unnamed;

public final class ThrowableLogFormatter
		implements LogFormatter {

	public final String format(String source, String name, long time, Level level, Object message, Throwable t) {
		String rval = "";

		if (t != null) {
			rval = t.toString();
		}

		return rval;
	}
}

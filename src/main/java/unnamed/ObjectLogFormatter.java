/*
 * Log formatter that outputs only the level's text, or an empty string when the level is null.
 */
package unnamed;

public final class ObjectLogFormatter
		implements LogFormatter {

	public final String format(String source, String name, long time, Level level, Object message, Throwable t) {
		String s = "";

		if (level != null) {
			s = level.toString();
		}

		return s;
	}
}

package unnamed;

public final class ObjectLogFormatter
		implements LogFormatter {

	/**
	 * Outputs only the level's text, or an empty string when level is null. All other arguments
	 * are ignored.
	 */
	public final String format(String src, String tags, long errId, Level level, Object extra, Throwable thr) {
		String s = "";

		if (level != null) {
			s = level.toString();
		}

		return s;
	}
}

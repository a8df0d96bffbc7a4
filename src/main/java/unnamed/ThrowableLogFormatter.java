package unnamed;

public final class ThrowableLogFormatter
		implements LogFormatter {

	/**
	 * Outputs the throwable's toString, or an empty string when it is null.
	 */
	public final String format(String src, String tags, long errId, Level level, Object extra, Throwable thr) {
		String rval = "";

		if (thr != null) {
			rval = thr.toString();
		}

		return rval;
	}
}

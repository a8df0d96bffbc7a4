/*
 * Static logging helpers that forward to the shared icq.Log instance. They also fill numbered
 * placeholders into strings and force garbage collection when free memory runs low. logError calls
 * releaseMemoryIfNeeded before writing anything.
 */
package unnamed;

import java.util.Vector;

public final class Log {

	public static final String TRUE_STRING = Boolean.TRUE.toString();
	public static final String FALSE_STRING = Boolean.FALSE.toString();
	private static icq.Log log;

	static {
		log = icq.Log.getInstance();
		new Vector();
	}

	/**
	 * Replaces {0}, {1} and so on in order: "a {0} b {1}" with "x" and "y" gives "a x b y". If any
	 * placeholder is missing, the failure is logged and the unchanged base is returned.
	 */
	public static String formatString(String base, String[] values) {
		StringBuffer s = new StringBuffer(base);
		for (int i = 0; i < values.length; i++) {
			String value = s.toString();
			s.setLength(0);
			int index = value.indexOf("{" + i + "}");
			if (index == -1) {
				logDebug(new StringBuffer().append("formatString() failed to place param (").append(i)
						.append(") for string (").append(base).append(").").toString());
				return base;
			}
			s.append(value.substring(0, index));
			s.append(values[i]);
			// Skipping exactly three characters fits the single-digit placeholders {0} to {9}.
			s.append(value.substring(index + 3));
		}

		return s.toString();
	}

	public static boolean releaseMemoryIfNeeded(String sourceName) {
		try {
			long memory = Runtime.getRuntime().freeMemory();
			// Below 204800 free bytes, collection is requested and the code waits 100 ms before
			// measuring again.
			if (memory < 204800L) {
				logDebug(new StringBuffer().append(sourceName).append(": Runtime memory before gc: (").append(memory)
						.append("). calling System.gc()").toString());
				System.gc();
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					logError("releaseMemoryIfNeeded(), error on sleep(), ", e);
				}

				memory = Runtime.getRuntime().freeMemory();
				logDebug(new StringBuffer().append(sourceName).append(": Runtime memory after gc: (").append(memory)
						.append(").").toString());
			}

			// Returns true only when free memory is above 204800 bytes after any collection, so
			// exactly 204800 gives false. Any exception counts as enough memory.
			if (memory > 204800L) {
				return true;
			}

			return false;
		} catch (Exception exception) {
			return true;
		}
	}

	public static void logDebug(String msg) {
		log.logMessage(Level.DEBUG, msg);
	}

	public static void logError(String msg, Throwable t) {
		releaseMemoryIfNeeded(new StringBuffer().append("error message - ").append(msg).toString());
		System.err.println(msg);
		log.logError(Level.ERROR, msg, t);

		// With a throwable, its stack trace is printed and its toString is logged as a second
		// message.
		if (t != null) {
			t.printStackTrace();
			String errorMsg = t.toString();
			if (errorMsg != null) {
				log.logMessage(Level.ERROR, errorMsg);
			}
		}
	}

}

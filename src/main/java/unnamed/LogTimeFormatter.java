package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * Supports Absolute, Date, and ISO8601 Time Formats
 */
public final class LogTimeFormatter implements LogFormatter {
    /**
     * Absolute time logging - millisecond resolution
     */
    private final static int FORMAT_ABSOLUTE = 1;

    /**
     * ISO 8601 logging, ISO 8601 format
     */
    private final static int FORMAT_ISO8601 = 3;

    /**
     * Date and time logging
     */
    private final static int FORMAT_DATE = 2;

    /**
     * The default time format is HH:mm:ss,SSS
     */
    private int format = LogTimeFormatter.FORMAT_ABSOLUTE;

    /**
     * Indexed by Calendar.MONTH, which is zero-based.
     */
    private static String[] MONTH_NAMES = {
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Shared; formatTime holds the class lock from setTime to the last get.
     */
    private static Calendar calendar =
    Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    public LogTimeFormatter() {
    }

    public final String format(String logger
                          , String name
                          , long threadid
                          , Level level
                          , Object context
                          , Throwable excp) {
        String time = null;
        long now = System.currentTimeMillis();
        switch (format) {
            case FORMAT_ABSOLUTE: // absolute time
                time = LogTimeFormatter.formatTime(now);
                break;
            case FORMAT_DATE: // date
                calendar.setTime(new Date(now));
                StringBuffer formatbuf = new StringBuffer();
                // Produces e.g. "05 MAR 2024 14:03:07,009".
                int tmp = calendar.get(Calendar.DAY_OF_MONTH);
                if (tmp < 10) {
                    formatbuf.append('0');
                }
                formatbuf.append(tmp);
                formatbuf.append(' ');
                tmp = calendar.get(Calendar.MONTH);
                formatbuf.append(MONTH_NAMES[tmp]);
                formatbuf.append(' ');
                tmp = calendar.get(Calendar.YEAR);
                formatbuf.append(tmp);
                formatbuf.append(' ');
                formatbuf.append(LogTimeFormatter.formatTime(now));
                time = formatbuf.toString();
                break;
            case FORMAT_ISO8601: // iso 8601
                calendar.setTime(new Date(now));
                formatbuf = new StringBuffer();
                formatbuf.append(calendar.get(Calendar.YEAR));
                formatbuf.append('-');
                // Calendar.MONTH is zero-based, so 1 is added, e.g. March becomes "03".
                tmp = calendar.get(Calendar.MONTH) + 1;
                if (tmp < 10) {
                    formatbuf.append('0');
                }
                formatbuf.append(tmp);
                formatbuf.append('-');
                tmp = calendar.get(Calendar.DAY_OF_MONTH);
                if (tmp < 10) {
                    formatbuf.append('0');
                }
                formatbuf.append(tmp);
                formatbuf.append(' ');
                formatbuf.append(LogTimeFormatter.formatTime(now));
                time = formatbuf.toString();
                break;
            default: // Unknown log format
                System.err.println("Unrecognized format, " +
                        "using default format.");
                // Unknown formats fall back to absolute time.
                time = LogTimeFormatter.formatTime(System.currentTimeMillis());
                break;
        }
        return time;
    }

    /**
     * Unrecognized names leave the format unchanged; a null argument throws.
     */
    public final void setFormat(String time_format) {
        if (time_format.equals("ABSOLUTE")) {
          format = FORMAT_ABSOLUTE;
        } else if (time_format.equals("DATE")) {
          format = FORMAT_DATE;
        } else if (time_format.equals("ISO8601")) {
          format = FORMAT_ISO8601;
        }
    }

    /**
     * Helper method to format the time in
     * HH:mm:ss,SSS format
     *
     * @param timeInMillis The time in milliseconds to convert
     */
    private static synchronized String formatTime(long timeInMillis) {
        calendar.setTime(new Date(timeInMillis));
        StringBuffer buf = new StringBuffer();
        long units = calendar.get(Calendar.HOUR_OF_DAY);
        if (units < 10) {
              buf.append('0');
        }
        buf.append(units);
        buf.append(':');
        units = calendar.get(Calendar.MINUTE);
        if (units < 10) {
              buf.append('0');
        }
        buf.append(units);
        buf.append(':');
        units = calendar.get(Calendar.SECOND);
        if (units < 10) {
              buf.append('0');
        }
        buf.append(units);
        buf.append(',');
        // Milliseconds are padded to three digits: 9 becomes "009" and 50 becomes "050".
        units = calendar.get(Calendar.MILLISECOND);
        if (units < 100) {
              buf.append('0');
        }
        if (units < 10) {
              buf.append('0');
        }
        buf.append(units);
        return buf.toString();
    }

}

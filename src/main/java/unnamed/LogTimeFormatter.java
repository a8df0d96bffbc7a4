/*
 * Produces a timestamp for log lines in one of three layouts that setFormat picks: time only, day,
 * month name and year before the time, or year-month-day before the time. Every layout ends with
 * formatTime, which reads the shared GMT calendar. format ignores all of its arguments and stamps
 * the current clock instead.
 */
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
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is JAN.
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

    /**
     * The time argument is not used; the stamp always comes from System.currentTimeMillis.
     */
    public final String format(String source
                          , String name
                          , long time
                          , Level level
                          , Object message
                          , Throwable t) {
        String formatted = null;
        long now = System.currentTimeMillis();
        switch (format) {
            case FORMAT_ABSOLUTE: // absolute time
                formatted = LogTimeFormatter.formatTime(now);
                break;
            case FORMAT_DATE: // date
                calendar.setTime(new Date(now));
                StringBuffer buf = new StringBuffer();
                // The day is padded to two digits, so day 5 with month index 2 gives "05 MAR "
                // before the year and time.
                int units = calendar.get(Calendar.DAY_OF_MONTH);
                if (units < 10) {
                    buf.append('0');
                }
                buf.append(units);
                buf.append(' ');
                units = calendar.get(Calendar.MONTH);
                buf.append(MONTH_NAMES[units]);
                buf.append(' ');
                units = calendar.get(Calendar.YEAR);
                buf.append(units);
                buf.append(' ');
                buf.append(LogTimeFormatter.formatTime(now));
                formatted = buf.toString();
                break;
            case FORMAT_ISO8601: // iso 8601
                calendar.setTime(new Date(now));
                buf = new StringBuffer();
                buf.append(calendar.get(Calendar.YEAR));
                buf.append('-');
                // Calendar.MONTH counts from 0, so one is added: month index 8 becomes "09".
                units = calendar.get(Calendar.MONTH) + 1;
                if (units < 10) {
                    buf.append('0');
                }
                buf.append(units);
                buf.append('-');
                units = calendar.get(Calendar.DAY_OF_MONTH);
                if (units < 10) {
                    buf.append('0');
                }
                buf.append(units);
                buf.append(' ');
                buf.append(LogTimeFormatter.formatTime(now));
                formatted = buf.toString();
                break;
            // Falls back to the time-only layout after printing a notice to standard error.
            default: // Unknown log format
                System.err.println("Unrecognized format, " +
                        "using default format.");
                formatted = LogTimeFormatter.formatTime(System.currentTimeMillis());
                break;
        }
        return formatted;
    }

    /**
     * Only exact, case-sensitive matches change the format, and any other string leaves it as it
     * was. A null argument throws NullPointerException.
     */
    public final void setFormat(String timeFormat) {
        if (timeFormat.equals("ABSOLUTE")) {
          format = FORMAT_ABSOLUTE;
        } else if (timeFormat.equals("DATE")) {
          format = FORMAT_DATE;
        } else if (timeFormat.equals("ISO8601")) {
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
        // For 9 hours, 5 minutes, 3 seconds and 7 ms this builds "09:05:03,007"; HOUR_OF_DAY runs
        // from 0 to 23.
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

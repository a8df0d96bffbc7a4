package icq;

import java.util.Calendar;
import java.util.Date;

public final class MessageRecord {
    public String id = "";
    public String nickname = "";
    public String group = "";
    public String status = "";
    public String message = "";
    public String subject = "";
    public String from = "";
    public String to = "";
    public String extra;
    public int timestamp = 0;

    public MessageRecord() {
    }

    public MessageRecord(String id, String nickname, String group, String from, String status,
                         String message, String subject, String to, int timestamp) {
        this.id = id;
        this.nickname = nickname;
        this.group = group;
        this.status = status;
        this.message = message;
        this.subject = subject;
        this.from = from;
        this.to = to;
        this.timestamp = timestamp;
    }

    /**
     * timestamp holds seconds and is widened to long before multiplying, so int overflow cannot
     * occur. Output is day/month/year with no padding and a month shifted from 0-based, e.g.
     * 5/3/2024. Zero gives an empty string and a failure gives null.
     */
    public final String getFormattedDate() {
        if (timestamp == 0) {
            return "";
        }

        try {
            Date date = new Date(timestamp * 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return new StringBuffer()
                    .append(calendar.get(Calendar.DAY_OF_MONTH))
                    .append("/")
                    .append(calendar.get(Calendar.MONTH) + 1)
                    .append("/")
                    .append(calendar.get(Calendar.YEAR))
                    .toString();
        } catch (Exception ignored) {
            return null;
        }
    }
}

/*
 * Holds the latest text of one chat, the Contact it belongs to and a time string built once from a
 * Date. ChatStore keeps these per contact, and MessageHandler copies them for display. Calling
 * update replaces the text and re-formats the time.
 */
package icq;

import java.util.Calendar;
import java.util.Date;

public final class ChatMessage {
    private Contact contact = null;
    private String time = null;
    private String text = "";

    /**
     * Copy constructor that copies only references, so the copy shares its Contact with the
     * original.
     */
    public ChatMessage(ChatMessage other) {
        text = other.text;
        contact = other.contact;
        time = other.time;
    }

    public ChatMessage(Contact contact, String text, Date date) {
        this.text = text;
        this.contact = contact;
        this.time = formatTime(date);
    }

    public final Contact getContact() {
        return contact;
    }

    public final String getText() {
        return text;
    }

    public final String getTime() {
        return time;
    }

    public final void update(String text, Date date) {
        this.text = text;
        time = formatTime(date);
    }

    /**
     * Formats the time as hour, colon and two-digit minute, with the hour unpadded, e.g. 9:05 or
     * 14:30. A null date gives a null time, as the placeholder chat in MessageHandler.openChat
     * does.
     */
    private static String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer buffer = new StringBuffer();
        buffer.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
        int minutes = calendar.get(Calendar.MINUTE);
        if (minutes < 10) {
            buffer.append("0");
        }
        buffer.append(minutes);
        return buffer.toString();
    }
}

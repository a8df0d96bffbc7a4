package icq;

import java.util.Calendar;
import java.util.Date;

public final class MessageRecord {
    public String friendlyName = "";
    public String firstName = "";
    public String lastName = "";
    public String phone = "";
    public String country = "";
    public String gender = "";
    public String aimId = "";
    public String statusMessage = "";
    public String group;
    public int birthDate = 0;

    public MessageRecord() {
    }

    public MessageRecord(String friendlyName, String firstName, String lastName, String aimId,
                         String phone, String country, String gender, String statusMessage,
                         int birthDate) {
        this.friendlyName = friendlyName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.country = country;
        this.gender = gender;
        this.aimId = aimId;
        this.statusMessage = statusMessage;
        this.birthDate = birthDate;
    }

    /**
     * birthDate holds seconds and is widened to long before multiplying, so int overflow cannot
     * occur. Output is day/month/year with no padding and a month shifted from 0-based, e.g.
     * 5/3/2024. Zero gives an empty string and a failure gives null.
     */
    public final String getFormattedBirthDate() {
        if (birthDate == 0) {
            return "";
        }

        try {
            Date date = new Date(birthDate * 1000L);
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

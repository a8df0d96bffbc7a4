package unnamed;

import icq.MessageRecord;

/**
 * Reads the WIM replies {"response":{"statusCode":200,"data":{...}}} that WimCommand receives.
 */
public final class ResponseParser {

    /**
     * The data object of a reply whose statusCode is 200, or null for anything else.
     */
    private static JsonObject data(String reply) {
        try {
            JsonObject response = new JsonObject(reply).getObject("response");
            if (response.getInt("statusCode") == 200) {
                // A 200 reply without data still counts as success, with an empty object.
                return response.has("data") ? response.getObject("data") : new JsonObject("{}");
            }
        } catch (Exception e) {
            // Any parse error, missing response or non-numeric status is treated as a failed
            // reply.
            Log.logDebug("ResponseParser - unreadable reply: " + reply);
        }
        return null;
    }

    public static boolean isOk(String reply) {
        return data(reply) != null;
    }

    /**
     * The blocked ids of a permit/deny reply (data.blocks), followed by a null that ends the list.
     */
    public static String[] parseBlocks(String reply) {
        JsonObject data = data(reply);
        if (data == null || !data.has("blocks")) {
            // An array holding one null is the empty list, still ended by null.
            return new String[1];
        }
        JsonArray blocks = data.getArray("blocks");
        // The extra slot stays null to end the list; 3 blocks give length 4.
        String[] ids = new String[blocks.size() + 1];
        for (int i = 0; i < blocks.size(); i++) {
            ids[i] = blocks.getString(i);
        }
        return ids;
    }

    /**
     * The first profile of a memberDir reply (data.infoArray[0].profile), with the birth date in
     * seconds. Null when missing.
     */
    public final MessageRecord parseMember(String reply) {
        // A failed reply gives null data, and the exception that follows is caught below and
        // yields null.
        JsonObject data = data(reply);
        try {
            JsonObject profile = data.getArray("infoArray").getObject(0).getObject("profile");
            MessageRecord record = new MessageRecord();
            // aimId is required; without it the whole record is null.
            record.aimId = profile.getString("aimId");
            record.friendlyName = text(profile, "friendlyName");
            record.firstName = text(profile, "firstName");
            record.lastName = text(profile, "lastName");
            record.phone = text(profile, "phone");
            record.country = text(profile, "country");
            record.gender = profile.has("gender") ? text(profile, "gender") : "Unknown";
            record.statusMessage = text(profile, "statusMsg");
            // A missing birth date reads as 0.
            record.birthDate = profile.has("birthDate") ? profile.getInt("birthDate") : 0;
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.getString(key) : "";
    }

    /**
     * The buddy's SMS number from a getBuddyAttribute reply, or null.
     */
    public final String parseBuddyAttribute(String reply) {
        JsonObject data = data(reply);
        return data != null && data.has("smsNumber") ? data.getString("smsNumber") : null;
    }

    /**
     * The smsStatus of a getSMSInfo reply, or -1.
     */
    public final int parseSmsStatus(String reply) {
        JsonObject data = data(reply);
        return data != null && data.has("smsStatus") ? data.getInt("smsStatus") : -1;
    }

    /**
     * The linked service names of a lifestream reply (data.services), joined by commas; null when
     * the reply failed.
     */
    public static String parseServices(String reply) {
        JsonObject data = data(reply);
        if (data == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        JsonArray services = data.has("services") ? data.getArray("services") : new JsonArray();
        for (int i = 0; i < services.size(); i++) {
            // Joined with no spaces: ["a","b"] gives "a,b", and no services gives "".
            text.append(i > 0 ? "," : "").append(services.getString(i));
        }
        return text.toString();
    }
}

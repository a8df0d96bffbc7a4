/*
 * Runs one directory search per call: it builds the query from the session id and a page window,
 * parses the JSON reply into Contact rows and hands them, with the server's total, to the listener
 * on the calling thread.
 */
package unnamed;

import icq.Contact;

/**
 * Searches the member directory by name; the results go to the listener's onSearchResult as
 * contacts (group: country, uin, friendly name).
 */
public final class RosterManager {

    /**
     * Sent as nToGet, with start as nToSkip, so start 40 asks for results 41 to 60.
     */
    private static final int PAGE_SIZE = 20;

    private WimCommand protocol;

    private WimListener listener;

    public RosterManager(WimCommand protocol, WimListener listener) {
        this.protocol = protocol;
        this.listener = listener;
    }

    /**
     * start is passed back to the listener unchanged, so the caller can tell which page the rows
     * belong to.
     */
    public final void searchByName(String name, int start) {
        String reply = protocol.performRequest("https://api.icq.net/memberDir/search",
                "aimsid=" + protocol.sessionId
                + "&f=json"
                + "&keyword=" + UrlCodec.encode(name, "UTF-8")
                + "&nToGet=" + PAGE_SIZE
                + "&nToSkip=" + start,
                false);
        // These defaults are what gets reported when the reply cannot be read at all: no rows and
        // a total of 0.
        Contact[] contacts = new Contact[0];
        int total = 0;
        try {
            JsonObject data = new JsonObject(reply).getObject("response").getObject("data");
            JsonArray results = data.getArray("infoArray");
            total = data.getInt("nTotal");
            // The array is sized before the loop, so if a profile fails to parse, the slots after
            // the filled ones stay null.
            contacts = new Contact[results.size()];
            for (int i = 0; i < contacts.length; i++) {
                JsonObject profile = results.getObject(i).getObject("profile");
                // The friendly name falls back to the aimId, and a missing country gives an empty
                // group.
                contacts[i] = new Contact(profile.has("country") ? profile.getString("country") : "",
                        profile.getString("aimId"),
                        profile.has("friendlyName") ? profile.getString("friendlyName") : profile.getString("aimId"),
                        "", null);
            }
        } catch (Exception e) {
            Log.logError("RosterManager.searchByName() - bad reply: " + reply, e);
        }
        // This is reached after success and after a caught failure alike.
        listener.onSearchResult(contacts.length, start, contacts, total);
    }
}

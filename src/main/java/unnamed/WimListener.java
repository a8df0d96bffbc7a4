package unnamed;

/**
 * Receives what WimCommand, the event poll and the member search report.
 */
public abstract class WimListener {

    /**
     * The event poll gave up after repeated failures; result is the last fetch result.
     */
    public abstract void onDisconnected(int result);

    /**
     * A buddy from the buddy list or a presence event; null group and aimId end the buddy list.
     */
    public abstract void onContact(String group, String aimId, String nick, String state,
                                   String statusMsg, String service, boolean aol);

    public abstract void onMessage(String sender, String text, long timestamp);

    /**
     * One batch of member search results: size entries from position start, out of searchTotal in
     * all.
     */
    public abstract void onSearchResult(int size, int start, Object resultArray, int searchTotal);

    /**
     * Called when a user is added to the list; authMsg is the accompanying authorization text.
     */
    public abstract void onUserAdded(String id, String authMsg);
}

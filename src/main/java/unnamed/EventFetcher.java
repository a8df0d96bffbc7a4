package unnamed;

/**
 * Starts and stops the thread that long-polls the session's events.
 */
public final class EventFetcher {

    WimCommand protocol;

    icq.Log log = icq.Log.getInstance();

    WimListener listener;

    private EventPollThread thread;

    public EventFetcher(WimListener listener, WimCommand protocol) {
        this.listener = listener;
        this.protocol = protocol;
    }

    public final synchronized void startFetching() {
        // Stopping first leaves at most one poll thread.
        stopFetching();
        thread = new EventPollThread(this);
        thread.start();
    }

    /**
     * Ends the poll loop and aborts a fetch in progress.
     */
    public final synchronized void stopFetching() {
        if (thread != null) {
            // Clearing the flag ends the loop; closing the socket of the request in progress ends
            // a fetch still waiting for an answer.
            thread.running = false;
            thread = null;
            HttpFetcher request = protocol.activeRequest;
            if (request != null) {
                request.killSocketConnection();
            }
        }
    }
}

package unnamed;

import icq.SessionHolder;

/**
 * A contact's saved history, which the chat screen shows in its history mode
 * (AppContext.showHistory): the label telling of loading and the session whose engine
 * holds the history, for MessageList.
 */
final class HistoryScreen {

    private final AppContext context;
    private final IconPanel statusLabel;

    HistoryScreen(AppContext context, IconPanel statusLabel) {
        this.context = context;
        this.statusLabel = statusLabel;
    }

    static IconPanel getStatusLabel(HistoryScreen screen) {
        return screen.statusLabel;
    }

    /**
     * Reads the context's session on every call rather than keeping its own copy.
     */
    static SessionHolder getSession(HistoryScreen screen) {
        return screen.context.session;
    }
}

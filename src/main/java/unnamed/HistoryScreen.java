package unnamed;

import icq.SessionHolder;

/**
 * A contact's saved history, which the chat screen shows in its history mode
 * (AppContext.showChatWithContact): the label telling of loading and the session whose engine
 * holds the history, for MessageList.
 */
final class HistoryScreen {

    private final AppContext session;
    private final IconPanel statusLabel;

    HistoryScreen(AppContext session, IconPanel statusLabel) {
        this.session = session;
        this.statusLabel = statusLabel;
    }

    static IconPanel getStatusLabel(HistoryScreen screen) {
        return screen.statusLabel;
    }

    static SessionHolder getSession(HistoryScreen screen) {
        return screen.session.session;
    }
}

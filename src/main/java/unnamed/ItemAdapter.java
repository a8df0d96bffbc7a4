package unnamed;

/**
 * Exposes the screen's conversations array as a list source; items and size are read live from that
 * array, and listener and observer registration is accepted but ignored.
 */
public final class ItemAdapter implements ItemSource {
    private int index;
    private final ConversationListScreen screen;

    public ItemAdapter(ConversationListScreen screen) {
        this.screen = screen;
    }

    public final Object getItem(int i) {
        return screen.conversations[i];
    }

    public final int getSize() {
        return screen.conversations.length;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void addListener(ItemListener listener) {
    }

    public final void removeListener(ItemListener listener) {
    }

    public final void addObserver(ItemObserver observer) {
    }

    public final void removeObserver(ItemObserver observer) {
    }
}

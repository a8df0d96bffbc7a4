package unnamed;

final class RefreshTimer extends Form {
    private int lastSelectedIndex;
    private long lastTime;
    private final ConversationListScreen owner;

    RefreshTimer(ConversationListScreen owner, ItemSource source) {
        super(source);
        this.owner = owner;
        // -1 never equals a selected index, so the first notification after construction always
        // resets the row's scroll.
        lastSelectedIndex = -1;
    }

    /**
     * Uses the animation tick as a poll, reporting selection changes or no change to the owner's
     * row renderer.
     */
    public final boolean animate() {
        boolean result = super.animate();
        long currentTime = System.currentTimeMillis();
        // notify the owner at most every 100 ms
        if (currentTime - lastTime > 100L) {
            lastTime = currentTime;
            if (lastSelectedIndex == getSelectedIndex()) {
                ConversationListScreen.getRowRenderer(owner).advanceScroll();
            } else {
                lastSelectedIndex = getSelectedIndex();
                ConversationListScreen.getRowRenderer(owner).resetScroll();
            }
            // Returning true on a notifying tick requests a repaint even when the base animation
            // had nothing to draw.
            return true;
        }
        return result;
    }
}

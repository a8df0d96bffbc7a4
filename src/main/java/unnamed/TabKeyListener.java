package unnamed;

/**
 * Repaints a TabbedContainer when its bar's selection moves, so the tabs drawn on it follow.
 */
final class TabKeyListener implements CommandListener {

    private final TabbedContainer owner;

    TabKeyListener(TabbedContainer owner) {
        this.owner = owner;
    }

    public final void onEvent(Command ev) {
        // Repaints the whole container rather than only the bar, because the tabs drawn on it move
        // with the selection.
        owner.repaint();
    }
}

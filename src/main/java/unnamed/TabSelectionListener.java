/*
 * Replaces the single child of the owner's container with the component mapped to the bar's
 * selected item, then lays out the owner again.
 */
package unnamed;

/**
 * Shows the component of the tab selected in a TabbedContainer's bar.
 */
final class TabSelectionListener implements CommandListener {

    private final TabbedContainer owner;

    TabSelectionListener(TabbedContainer owner) {
        this.owner = owner;
    }

    public final void onEvent(Command ev) {
        Form bar = TabbedContainer.getTabBar(owner);
        Component c = (Component) TabbedContainer.getTabComponents(owner).get(bar.getSelectedItem());
        Container box = TabbedContainer.getContainer(owner);
        // Skips the swap when nothing is mapped to the selection or it is already shown, avoiding
        // a needless remove and revalidate.
        if (c != null && (box.getComponentCount() == 0 || box.getComponentAt(0) != c)) {
            box.removeAll();
            box.add("Center", c);
            owner.revalidate();
        }
    }
}

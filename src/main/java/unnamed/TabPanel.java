package unnamed;

/**
 * The profile form's {@link TabbedContainer}, whose tab bar takes the focus.
 */
public final class TabPanel extends TabbedContainer {

    /** Its tab bar takes the focus, so left and right switch the tabs. */
    public TabPanel(byte placement) {
        super(placement);
        getTabBar(this).setFocusable(true);
    }

    /**
     * Tabs here never scroll; the call is accepted and does nothing.
     */
    public final void setScrollableTabs(boolean scrollable) {
    }

    /** Lays the tabs out again after they were added. */
    public final void setupTabs() {
        revalidate();
    }
}

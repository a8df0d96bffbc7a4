package unnamed;

/**
 * The name the profile form gives to {@link TabbedContainer}.
 */
public final class TabPanel extends TabbedContainer {

    public TabPanel(byte placement) {
        super(placement);
    }

    public final void setScrollableTabs(boolean scrollable) {
    }

    /** Lays the tabs out again after they were added. */
    public final void setupTabs() {
        revalidate();
    }
}

package unnamed;

/**
 * The item a TabbedContainer keeps in its tab bar for each tab.
 */
public final class TabKey extends Tab {

    public TabKey(String text, GameContext icon) {
        super(text, icon);
    }
}

package unnamed;

/**
 * A tab of a tab bar: its label and icon.
 */
public class Tab extends IconPanel {

    public Tab(String text, GameContext icon) {
        super(text);
        setIcon(icon);
        setAlignment(CONTENT_CENTER);
        // Sets 2 px above and below and 4 px on the left and right, following setPadding's top,
        // bottom, left, right order.
        getStyle().setPadding(2, 2, 4, 4);
    }

    /** The label, which the tab bar shows. */
    public String toString() {
        return getText();
    }
}

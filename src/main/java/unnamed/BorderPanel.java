package unnamed;

/**
 * The name most screens give to {@link Container}.
 */
public class BorderPanel extends Container {

    public BorderPanel() {
    }

    public BorderPanel(Layout layout) {
        super(layout);
    }
}

package unnamed;

/**
 * Places a container's children. A layout added as a child itself stands as an empty filler.
 */
public abstract class Layout extends Component {

    protected Layout() {
        // Not focusable and transparent, so as a filler child it takes no focus and paints
        // nothing.
        setFocusable(false);
        getStyle().setBgTransparency(0);
    }

    public abstract void layoutContainer(Container container);

    public abstract Dimension getPreferredSize(Container container);

    protected Dimension calcPreferredSize() {
        // Its own size as a child is zero; a container's size comes from
        // getPreferredSize(Container).
        return new Dimension(0, 0);
    }

    public void accept(GraphicsContext g) {
    }
}

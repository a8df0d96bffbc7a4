package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A component holding children placed by a Layout (a vertical stack when none is set); scrolls
 * vertically to keep the focused child in view when its content is taller than it.
 */
public class Container extends Component {

    private final Vector children = new Vector();
    private final Hashtable regions = new Hashtable();
    private Layout layout;
    private boolean scrollable = true;
    private int scrollY;
    private boolean autoScroll;

    public Container() {
        this(null);
    }

    public Container(Layout layout) {
        this.layout = layout;
        getStyle().setBgTransparency(0);
        setFocusable(false);
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    /**
     * With no layout set, a vertical stack is created on first use and kept.
     */
    public final Layout getLayoutManager() {
        if (layout == null) {
            layout = new StackLayout(2);
        }
        return layout;
    }

    public void add(Component c) {
        add(null, c);
    }

    /** Adds a child in a region ("North", "South", "East", "West", "Center") of a Filler layout. */
    public void add(String region, Component c) {
        // A component has one parent, so adding it here first detaches it from its old container.
        if (c.parent != null) {
            c.parent.remove(c);
        }
        // A region holds one child; the component already in it is removed first.
        if (region != null) {
            Component old = getRegion(region);
            if (old != null) {
                remove(old);
            }
            regions.put(c, region);
        }
        children.addElement(c);
        c.parent = this;
    }

    public void remove(Component c) {
        children.removeElement(c);
        regions.remove(c);
        c.parent = null;
    }

    /** Removes this container's own children (a Menu's remove works on its content pane). */
    public void removeAll() {
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).parent = null;
        }
        children.removeAllElements();
        regions.clear();
    }

    /** Puts the new component in the old one's place; the transition argument is not used. */
    public final void replace(Component old, Component c, Object transition) {
        // If old is not a child, nothing changes. Otherwise the new component takes the old one's
        // index and region.
        int i = children.indexOf(old);
        if (i < 0) {
            return;
        }
        String region = (String) regions.get(old);
        // Removing shifts later children down, so inserting at i restores the old position.
        remove(old);
        children.insertElementAt(c, i);
        c.parent = this;
        if (region != null) {
            regions.put(c, region);
        }
        revalidate();
    }

    final String getRegionOf(Component c) {
        return (String) regions.get(c);
    }

    final Component getRegion(String region) {
        for (int i = 0; i < children.size(); i++) {
            if (region.equals(regions.get(children.elementAt(i)))) {
                return (Component) children.elementAt(i);
            }
        }
        return null;
    }

    public final int getComponentCount() {
        return children.size();
    }

    public final Component getComponentAt(int i) {
        return (Component) children.elementAt(i);
    }

    /** The deepest component at the given screen point, or null. */
    public final Component getComponentAt(int px, int py) {
        // Later children paint on top, so searching from the end finds the topmost visible hit
        // first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = getComponentAt(i);
            if (c.isVisible() && c.contains(px, py)) {
                Component in = c instanceof Container ? ((Container) c).getComponentAt(px, py) : null;
                return in != null ? in : c;
            }
        }
        return null;
    }

    public final int getTotalWidth() {
        return getWidth();
    }

    /** The height the layout has: the content's preferred height when it scrolls and is taller. */
    public final int getTotalHeight() {
        return scrollable ? Math.max(getHeight(), getPreferredHeight()) : getHeight();
    }

    /** Width kept free at the side for the scroll bar while the content does not fit. */
    public final int getScrollBarWidth() {
        return isScrolling() ? 3 : 0;
    }

    public final int getTop() {
        return 0;
    }

    public final int getScrollX() {
        return 0;
    }

    public final int getScrollY() {
        return scrollY;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public final void setSmoothScrolling(boolean smooth) {
    }

    /**
     * The lowest child bottom plus that child's bottom margin, plus this container's bottom side.
     * Example: a child at y 40, height 20 and margin 2, with a side of 3, gives 65.
     */
    final int contentHeight() {
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            Component c = getComponentAt(i);
            h = Math.max(h, c.getY() + c.getHeight() + c.getStyle().getMargin(2));
        }
        return h + getStyle().getSide(2);
    }

    final boolean isScrolling() {
        // True while content reaches below the visible window. At the bottom it turns false.
        return scrollable && contentHeight() > getHeight() + scrollY;
    }

    final void setScrollY(int y) {
        // Clamps to 0..contentHeight-height. With content 300 and height 100 the range is 0..200.
        // Content shorter than the container always gives 0.
        scrollY = Math.max(0, Math.min(y, contentHeight() - getHeight()));
    }

    public final void scrollToEnd() {
        // Asking for the full content height is clamped to the last full window.
        setScrollY(contentHeight());
        repaint();
    }

    /** Scrolls so the child (or the child holding it) is in view. */
    public void scrollTo(Component c) {
        // Climbs to the direct child that holds c. A component outside this container ends at null
        // and is ignored.
        while (c != null && c.parent != this) {
            c = c.parent;
        }
        if (c == null || !scrollable) {
            return;
        }
        // Scrolls only as far as needed, to the child's top edge or to its bottom edge.
        if (c.getY() < scrollY) {
            setScrollY(c.getY());
        } else if (c.getY() + c.getHeight() > scrollY + getHeight()) {
            setScrollY(c.getY() + c.getHeight() - getHeight());
        }
    }

    /** The content size the layout asks for. */
    protected Dimension computeContentSize() {
        return getLayoutManager().getPreferredSize(this);
    }

    protected Dimension calcPreferredSize() {
        Dimension d = computeContentSize();
        return new Dimension(d.getWidth(), d.getHeight());
    }

    public void layoutChildren() {
        getLayoutManager().layoutContainer(this);
        for (int i = 0; i < children.size(); i++) {
            getComponentAt(i).layoutChildren();
        }
        // Auto-scroll keeps the bottom in view after every layout. Otherwise the old offset is
        // clamped again, because the content may have shrunk.
        if (autoScroll) {
            setScrollY(contentHeight());
        } else {
            setScrollY(scrollY);
        }
    }

    public void invalidate(boolean parents) {
        super.invalidate(parents);
    }

    public void paint(GraphicsContext g) {
        // Children paint relative to this container, shifted up by the scroll. The shift is undone
        // so the bar paints in the parent's coordinates.
        g.translate(getX(), getY() - scrollY);
        for (int i = 0; i < children.size(); i++) {
            getComponentAt(i).paintFull(g);
        }
        g.translate(-getX(), scrollY - getY());
        // The bar also stays while scrolled to the bottom, where isScrolling is false.
        if (isScrolling() || scrollY > 0) {
            Localizer.getInstance().getDisplay().paintScrollBar(g, this, scrollY, contentHeight());
        }
    }

    void onShow() {
        for (int i = 0; i < children.size(); i++) {
            getComponentAt(i).onShow();
        }
    }

    void onHide() {
        for (int i = 0; i < children.size(); i++) {
            getComponentAt(i).onHide();
        }
    }

    /** Appends the focusable components of this subtree in order. */
    final void collectFocusable(Vector out) {
        // Hidden children are skipped with their whole subtree. A focusable container is listed
        // before its own children.
        for (int i = 0; i < children.size(); i++) {
            Component c = getComponentAt(i);
            if (!c.isVisible()) {
                continue;
            }
            if (c.isFocusable()) {
                out.addElement(c);
            }
            if (c instanceof Container) {
                ((Container) c).collectFocusable(out);
            }
        }
    }
}

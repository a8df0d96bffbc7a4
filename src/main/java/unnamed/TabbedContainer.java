/*
 * A container that pairs a tab bar Form with a content Container. addTab appends a Tab item to the
 * bar's model and maps that item to its component in tabComponents, but only the first tab's
 * component is put into the content area here. The constructor places the bar at North, West,
 * South or East from the placement code and attaches listeners to it. computeContentSize sizes the
 * pane from the largest tab component plus the bar. Package-level static accessors expose the bar,
 * content and map to other classes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class TabbedContainer
        extends Container {
    /**
     * content holds the shown tab's component in its Center region; tabBar holds the clickable Tab
     * items.
     */
    private Container container = new Container(new Filler());
    private Form tabBar = new Form();
    /**
     * Keyed by the Tab item in the tab bar; the value is the component shown for that tab.
     */
    private Hashtable tabComponents = new Hashtable();
    /**
     * -1 matches no placement, so the constructor's placement block is forced to run.
     */
    private int placement = -1;
    /**
     * Never changed in this class. TabItemBorder reads it as the width of every line it draws.
     */
    private int lineWidth = 1;

    public TabbedContainer(byte tabPlacement) {
        this((int) tabPlacement);
    }

    private TabbedContainer(int tabPlacement) {
        super(new Filler());
        this.setName("TabbedPane");
        this.container.getStyle().addOverlay(new ItemEventForwarder(this));
        super.add("Center", this.container);
        // placement starts at -1, so this block always runs. It puts the bar at the top (0),
        // left (1), bottom (2) or right (3) before the padding and listeners are set.
        if (this.placement != tabPlacement) {
            this.placement = tabPlacement;
            this.add(this.tabBar);
            this.tabBar.setRows(1);
            // 1 maps to West, 2 to South, 3 to East, and any other value, 0 included, to North.
            super.add(tabPlacement == 1 ? "West" : tabPlacement == 2 ? "South" : tabPlacement == 3 ? "East" : "North", this.tabBar);
            this.tabBar.setVisible(true);
            this.container.setVisible(true);
            this.revalidate();
        }
        this.tabBar.getPadding().set(0, 0, 5, 5);
        this.tabBar.getPadding().addOffset(0, 0, 0, 0);
        this.tabBar.getPadding().setInsets(null);
        this.tabBar.getMargin().set(0, 0, 5, 5);
        this.tabBar.getMargin().addOffset(0, 0, 0, 0);
        this.tabBar.getMargin().setInsets(null);
        this.tabBar.addListener(new TabSelectionListener(this));
        // A bar above or below the content is a row, one beside it a column.
        this.tabBar.setLayoutStyle(this.placement == 1 || this.placement == 3 ? 0 : 4);
        this.tabBar.setScrollable(false);
        this.tabBar.setFocusable(false);
        this.tabBar.addListener(new TabKeyListener(this));
    }

    public final void setEnabled(boolean enabled) {
        // Field initializers run only after the superclass constructor returns, so a call made
        // during that constructor finds tabBar still null. The check skips the bar in that case.
        if (this.tabBar != null) {
            this.tabBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public final void refresh() {
        this.tabBar.refresh();
    }

    protected final Dimension computeContentSize() {
        int width = 0;
        int height = 0;
        // Takes the largest preferred width and height over all tab components, then adds the bar
        // along its axis. For example, components of 100x50 and 80x70 give 100x70. A top bar 20
        // high makes that 100x90, and a left bar 30 wide makes it 130x70.
        for (int i = 0; i < this.tabBar.getItemCount(); ++i) {
            Component tab = (Component) this.tabBar.getModel().getItemAt(i);
            Component component = (Component) this.tabComponents.get(tab);
            if (component.getPreferredWidth() > width) {
                width = component.getPreferredWidth();
            }
            if (component.getPreferredHeight() > height) {
                height = component.getPreferredHeight();
            }
        }
        if (this.placement != 0 && this.placement != 2) {
            width = this.tabBar.getPreferredWidth() + width;
        } else {
            height = this.tabBar.getPreferredHeight() + height;
        }
        return new Dimension(width, height);
    }

    public final void addTab(String title, Component component) {
        // n is the current item count, so the bounds check passes and each new tab goes at the
        // end.
        int n = this.tabBar.getItemCount();
        if (n < 0 || n > this.tabBar.getItemCount()) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(n).toString());
        }
        // A null component adds neither a tab item nor a map entry. A null title becomes an empty
        // label.
        if (component != null) {
            Tab tabKey = new Tab(title != null ? title : "", null);
            this.tabBar.getModel().insert(tabKey, n);
            this.tabComponents.put(tabKey, component);
            // Only the first tab added puts its component into the content area. Later ones are
            // only stored in the map.
            if (this.tabBar.getItemCount() == 1) {
                this.container.add("Center", component);
            }
        }
    }

    public final String toString() {
        String name = this.getClass().getName();
        // The package prefix is stripped. Without a dot, lastIndexOf gives -1 and the whole name
        // is kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        return new StringBuffer().append(name).append("[x=").append(this.getX()).append(" y=").append(this.getY()).append(" width=").append(this.getWidth()).append(" height=").append(this.getHeight()).append(", tab placement = ").append(this.placement).append(", tab count = ").append(this.tabBar.getItemCount()).append(", selected index = ").append(this.tabBar.getSelectedIndex()).append("]").toString();
    }

    public final void paint(GraphicsContext graphicsContext) {
        super.paint(graphicsContext);
    }

    public final void setTabBorder(Border border) {
        this.tabBar.setFocusBorder(border);
    }

    public final void setBorder(Border border) {
        this.tabBar.setItemBorder(border);
        this.container.setBorder(border);
        super.setBorder(border);
    }

    public final void layoutChildren() {
        super.layoutChildren();
        // Lays out every tab's component, including those not currently inside the content
        // container.
        Enumeration enumeration = this.tabComponents.elements();
        while (enumeration.hasMoreElements()) {
            ((Component) enumeration.nextElement()).layoutChildren();
        }
    }

    public final int getPlacement() {
        return this.placement;
    }

    public final int getLineWidth() {
        return this.lineWidth;
    }

    public final void updateInsets() {
        if (this.container != null) {
            this.container.getStyle().setPadding(2, 0, 5, 5);
        }
    }

    /**
     * Package-level static accessors to the private bar, content container and tab map.
     */
    static Form getTabBar(TabbedContainer tabbedContainer) {
        return tabbedContainer.tabBar;
    }

    static Container getContainer(TabbedContainer tabbedContainer) {
        return tabbedContainer.container;
    }

    static Hashtable getTabComponents(TabbedContainer tabbedContainer) {
        return tabbedContainer.tabComponents;
    }
}

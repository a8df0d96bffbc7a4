/*
 * Renders and drives a list whose items and selected index both live in a TabModel, which this
 * list observes so item changes revalidate it. Each row is measured and painted by asking the
 * renderer to bind the item to a cell component, and rows are stacked along one axis with the
 * style's gap between them. The scroll offset is a pixel distance along that axis: ensureVisible
 * updates it after each selection change, paint subtracts it, and pointer hits add it back. Keys
 * and taps funnel into setSelectedIndex, which tells the index listeners, and fire, which tells
 * the selection and command listeners.
 */
package unnamed;

import java.util.Vector;

/**
 * A list over an ItemSource: each row is painted by the item renderer (a CellBase showing the
 * item's text by default). Up and down (left and right when horizontal) move the selection,
 * wrapping around when asked, and the list scrolls to keep it in view; fire tells the selection
 * listeners and the command listener, or, when there are none and the items are Actions, runs
 * the chosen Action as a command of the screen the list is on.
 */
public class Form extends Component implements ItemObserver {

    /**
     * Holds the selected index as well as the items, so anyone sharing the model shares the
     * selection.
     */
    private TabModel model;
    /**
     * Left null until cell first needs it, which then installs a CellBase.
     */
    private Updatable renderer;
    /**
     * Selection listeners hear fire; the listeners below hear every index change instead.
     */
    private final Vector selectionListeners = new Vector();
    private final Vector listeners = new Vector();
    private CommandListener commandListener;
    private boolean wrap;
    private boolean horizontal;
    /**
     * Pixels scrolled along the layout axis, never below 0 as set by ensureVisible.
     */
    private int scroll;
    private int fixedSelection;
    private Border itemBorder, focusBorder;
    private final Insets padding = new Insets(getStyle().padding);
    private final Insets margin = new Insets(getStyle().margin);

    public Form() {
        // The cast picks TabModel's array constructor, since a bare null would also fit the
        // ItemSource one.
        this(new TabModel((Object[]) null));
    }

    public Form(Vector items) {
        this(toArray(items));
    }

    public Form(Object[] items) {
        this(new TabModel(items));
    }

    public Form(ItemSource source) {
        // A TabModel passed in is used as is, so its selection stays shared; any other source is
        // wrapped.
        model = source instanceof TabModel ? (TabModel) source : new TabModel(source);
        model.addObserver(this);
        setName("List");
    }

    private static Object[] toArray(Vector v) {
        Object[] a = new Object[v.size()];
        v.copyInto(a);
        return a;
    }

    public final TabModel getModel() {
        return model;
    }

    public final int getItemCount() {
        return model.getSize();
    }

    public final int getSelectedIndex() {
        return model.getIndex();
    }

    public final void setSelectedIndex(int i) {
        // Out-of-range indices, including any index on an empty list, are ignored with no event or
        // repaint.
        if (i >= 0 && i < getItemCount()) {
            model.setIndex(i);
            for (int j = 0; j < listeners.size(); j++) {
                ((CommandListener) listeners.elementAt(j)).onEvent(new Command(this, i));
            }
            // Scroll is brought up to date before the repaint so the new selection paints in view.
            ensureVisible();
            repaint();
        }
    }

    public final Object getSelectedItem() {
        int i = getSelectedIndex();
        // Guards against an index of -1 or one left past the end after the items shrank.
        return i >= 0 && i < getItemCount() ? model.getItem(i) : null;
    }

    /** The selected item as text. */
    public final String getText() {
        Object o = getSelectedItem();
        return o == null ? "" : o.toString();
    }

    public final void reset() {
        // Sets the first row without telling listeners or repainting.
        scroll = 0;
        model.setIndex(0);
    }

    public final void onItemsChanged() {
        revalidate();
    }

    public final Insets getPadding() {
        return padding;
    }

    public final Insets getMargin() {
        return margin;
    }

    public final void setItemRenderer(Updatable renderer) {
        this.renderer = renderer;
    }

    public final void setWrapAround(boolean wrap) {
        this.wrap = wrap;
    }

    /** Style 4 lays the rows out across, any other down. */
    public final void setLayoutStyle(int style) {
        horizontal = style == 4;
    }

    public final void setRows(int rows) {
        setLayoutStyle(rows == 1 ? 4 : 0);
    }

    /** Selection mode 1 keeps the selection at the top row while scrolling. */
    public final void setFixedSelection(int mode) {
        fixedSelection = mode;
    }

    public final void setSpacing(int spacing) {
        getStyle().setGap(spacing);
    }

    public final void setAutoScroll(boolean autoScroll) {
    }

    public final void setScrollable(boolean scrollable) {
    }

    public final void setItemBorder(Border border) {
        itemBorder = border;
    }

    public final void setFocusBorder(Border border) {
        focusBorder = border;
    }

    public final void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public final void addSelectionListener(CommandListener l) {
        selectionListeners.addElement(l);
    }

    /** Told of every change of the selected index (the Command's code is the index). */
    public final void addListener(CommandListener l) {
        listeners.addElement(l);
    }

    public final int getScrollOffset() {
        return scroll;
    }

    /** The component that paints row i. */
    final Component cell(int i) {
        if (renderer == null) {
            renderer = new CellBase();
        }
        return renderer.bindItem(this, model.getItem(i), i, i == getSelectedIndex());
    }

    /**
     * Assumes every row has the size of the first: a cell 20 high with gap 2 gives 22, so index 5
     * starts at 110.
     */
    private int rowSize() {
        if (getItemCount() == 0) {
            return 0;
        }
        Component c = cell(0);
        return (horizontal ? c.getPreferredWidth() : c.getPreferredHeight()) + getStyle().getGap();
    }

    private void ensureVisible() {
        int row = rowSize(), pos = getSelectedIndex() * row;
        // Vertically the view is the height inside the top and bottom sides; a list not yet laid
        // out (view 0 or less) keeps its scroll.
        int view = horizontal ? getWidth() : getHeight() - getStyle().getSide(0) - getStyle().getSide(2);
        if (view <= 0) {
            return;
        }
        // Mode 1 pins the selection to the top; otherwise a row above the view scrolls up to it,
        // and one below scrolls just far enough to show its end: row 22, view 100, index 5 at 110
        // with scroll 0 gives scroll 32.
        if (fixedSelection == 1 || pos < scroll) {
            scroll = pos;
        } else if (pos + row > scroll + view) {
            scroll = pos + row - view;
        }
    }

    /** Cells of the rows as laid out, relative to the list. */
    public final Rect[] getTabLayout(boolean visibleOnly) {
        // Positions accumulate from 0 in unscrolled coordinates, each row taking its own preferred
        // size plus the gap; across the axis a row takes the list's full height or width.
        int n = getItemCount();
        Rect[] r = new Rect[n];
        int pos = 0;
        for (int i = 0; i < n; i++) {
            Component c = cell(i);
            int w = horizontal ? c.getPreferredWidth() : getWidth();
            int h = horizontal ? getHeight() : c.getPreferredHeight();
            r[i] = horizontal ? new Rect(pos, 0, w, h) : new Rect(0, pos, w, h);
            pos += (horizontal ? w : h) + getStyle().getGap();
        }
        return r;
    }

    public final Component[] getTabs() {
        Component[] t = new Component[getItemCount()];
        for (int i = 0; i < t.length; i++) {
            Object o = model.getItem(i);
            // Items that are components themselves are returned as they are rather than through
            // the renderer.
            t[i] = o instanceof Component ? (Component) o : cell(i);
        }
        return t;
    }

    /** The selected item when it is a component. */
    public final Component getContent() {
        Object o = getSelectedItem();
        return o instanceof Component ? (Component) o : null;
    }

    protected Dimension calcPreferredSize() {
        int w = 0, h = 0, gap = getStyle().getGap();
        // The gap is added after every row, the last included: three rows 20 high with gap 2 need
        // 66, plus the sides.
        for (int i = 0; i < getItemCount(); i++) {
            Component c = cell(i);
            if (horizontal) {
                w += c.getPreferredWidth() + gap;
                h = Math.max(h, c.getPreferredHeight());
            } else {
                h += c.getPreferredHeight() + gap;
                w = Math.max(w, c.getPreferredWidth());
            }
        }
        Style s = getStyle();
        return new Dimension(w + s.getSide(1) + s.getSide(3), h + s.getSide(0) + s.getSide(2));
    }

    public void paint(GraphicsContext g) {
        Style s = getStyle();
        Rect[] cells = getTabLayout(true);
        // Origin of row 0 on screen: the list's position inside its left and top sides, moved back
        // by the scroll along the axis.
        int ox = getX() + s.getSide(1) - (horizontal ? scroll : 0), oy = getY() + s.getSide(0) - (horizontal ? 0 : scroll);
        for (int i = 0; i < cells.length; i++) {
            Component c = cell(i);
            // Each cell is placed at its unscrolled position and painted under a translation that
            // is undone afterwards, so every row starts from the same origin.
            c.setX(cells[i].getX());
            c.setY(cells[i].getY());
            c.setWidth(horizontal ? cells[i].getSize().getWidth() : getWidth() - s.getSide(1) - s.getSide(3));
            c.setHeight(cells[i].getSize().getHeight());
            c.layoutChildren();
            g.translate(ox, oy);
            c.paintFull(g);
            // The focus border marks the selected row only while the list has focus; other rows
            // get the item border, if any.
            Border b = i == getSelectedIndex() && hasFocus() ? focusBorder : itemBorder;
            if (b != null) {
                b.paint(g, c.getX(), c.getY(), c.getWidth(), c.getHeight());
            }
            g.translate(-ox, -oy);
        }
    }

    boolean wantsKey(int keyCode, int action) {
        int back = horizontal ? javax.microedition.lcdui.Canvas.LEFT : javax.microedition.lcdui.Canvas.UP;
        int next = horizontal ? javax.microedition.lcdui.Canvas.RIGHT : javax.microedition.lcdui.Canvas.DOWN;
        int i = getSelectedIndex();
        // Back and next are claimed only while they can move the selection (or wrap is on), so at
        // either end the key is left to other handlers.
        return action == javax.microedition.lcdui.Canvas.FIRE || action == back && (wrap || i > 0)
                || action == next && (wrap || i < getItemCount() - 1);
    }

    public final void onKeyPressed(int keyCode) {
        onKeyDown(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        onKeyUp(keyCode);
    }

    /** Moves the selection by the key, or selects on fire. */
    public void onKeyDown(int keyCode) {
        int action = DisplayManager.getInstance().getKeyAction(keyCode);
        int n = getItemCount(), i = getSelectedIndex();
        // An empty list ignores every key, fire included.
        if (n == 0) {
            return;
        }
        if (action == (horizontal ? javax.microedition.lcdui.Canvas.LEFT : javax.microedition.lcdui.Canvas.UP)) {
            // At the first row without wrap the index stays 0, but setSelectedIndex still tells
            // the listeners again; the last row is handled alike.
            setSelectedIndex(i > 0 ? i - 1 : wrap ? n - 1 : 0);
        } else if (action == (horizontal ? javax.microedition.lcdui.Canvas.RIGHT : javax.microedition.lcdui.Canvas.DOWN)) {
            setSelectedIndex(i < n - 1 ? i + 1 : wrap ? 0 : i);
        } else if (action == javax.microedition.lcdui.Canvas.FIRE) {
            fire();
        }
    }

    public void onKeyUp(int keyCode) {
    }

    /** Called when an item is chosen, before the listeners hear of it. */
    protected void onSelect() {
    }

    /**
     * Runs onSelect, then each selection listener, then the command listener, all with the same
     * Command.
     */
    final void fire() {
        onSelect();
        Command ev = new Command(this);
        for (int j = 0; j < selectionListeners.size(); j++) {
            ((CommandListener) selectionListeners.elementAt(j)).onEvent(ev);
        }
        if (commandListener != null) {
            commandListener.onEvent(ev);
        } else if (selectionListeners.isEmpty() && getSelectedItem() instanceof Action && getMenu() != null) {
            // a list of commands nobody else hears (an options menu) runs the one chosen on its screen
            getMenu().actionCommand((Action) getSelectedItem());
        }
    }

    public final void onPointerReleased(int px, int py) {
        Rect[] cells = getTabLayout(true);
        // Turns the screen point into unscrolled list coordinates: a list at y 40 with top side 2
        // and scroll 30, tapped at y 50, gives ly 38, inside row 1 of 22-pixel rows.
        int lx = px - getAbsoluteX() - getStyle().getSide(1) + (horizontal ? scroll : 0);
        int ly = py - getAbsoluteY() - getStyle().getSide(0) + (horizontal ? 0 : scroll);
        for (int i = 0; i < cells.length; i++) {
            // The first row holding the point is selected and fired; a tap in no row does nothing.
            if (cells[i].containsPoint(lx, ly)) {
                setSelectedIndex(i);
                fire();
                return;
            }
        }
    }

    /** Advances the animations of the list; true asks for a repaint. */
    public boolean animate() {
        return false;
    }

    /**
     * Delegates so subclasses can animate by overriding animate alone.
     */
    public final boolean tick() {
        return animate();
    }
}

package unnamed;

/**
 * Base of every widget: bounds relative to its parent, a Style (and a selected style used while
 * it has focus), focus, enablement and painting through the current Display.
 */
public class Component implements Paintable {

    /**
     * x and y count from the parent's origin, which moves with the parent's scroll.
     */
    private int x, y, width, height;
    /**
     * -1 means the size is measured by calcPreferredSize.
     */
    private int prefWidth = -1, prefHeight = -1;
    Container parent;
    private String name;
    private Style style = new Style();
    private Style selectedStyle;
    private boolean focusable = true;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean selected;
    private Rect clipBounds;
    private Renderer background;

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setLayoutBounds(Rect r) {
        x = r.getX();
        y = r.getY();
        width = r.getSize().getWidth();
        height = r.getSize().getHeight();
    }

    public final Rect getLayoutBounds() {
        return new Rect(x, y, width, height);
    }

    public final int getAbsoluteX() {
        return x + getOriginX();
    }

    public final int getAbsoluteY() {
        return y + getOriginY();
    }

    /** The screen x of the parent's origin, where this component's x counts from. */
    public final int getOriginX() {
        // Subtracts the parent's scroll. A parent at screen x 10 scrolled by 4 puts its child's x
        // 0 at screen x 6.
        return parent == null ? 0 : parent.getAbsoluteX() - parent.getScrollX();
    }

    public final int getOriginY() {
        return parent == null ? 0 : parent.getAbsoluteY() - parent.getScrollY();
    }

    public final boolean contains(int px, int py) {
        int ax = getAbsoluteX(), ay = getAbsoluteY();
        // The right and bottom edges are outside.
        return px >= ax && py >= ay && px < ax + width && py < ay + height;
    }

    /** The preferred size of this kind of component, as the display measures it. */
    protected Dimension calcPreferredSize() {
        return Localizer.getInstance().getDisplay().calcPreferredSize(this);
    }

    public final Dimension getPreferredSize() {
        // The display measures the size only when one of the two is not fixed.
        Dimension d = prefWidth >= 0 && prefHeight >= 0 ? null : calcPreferredSize();
        return new Dimension(prefWidth >= 0 ? prefWidth : d.getWidth(), prefHeight >= 0 ? prefHeight : d.getHeight());
    }

    public final int getPreferredWidth() {
        return getPreferredSize().getWidth();
    }

    public final int getPreferredHeight() {
        return getPreferredSize().getHeight();
    }

    public final void setPreferredHeight(int h) {
        prefHeight = h;
    }

    public final Style getStyle() {
        return style;
    }

    public final void setStyle(Style style) {
        this.style = style;
    }

    /** The style painted while this component has focus; a copy of the style until changed. */
    public final Style getSelectedStyle() {
        // The copy is made on first call. Until then paintStyle uses the normal style even while
        // focused.
        if (selectedStyle == null) {
            selectedStyle = new Style(style);
        }
        return selectedStyle;
    }

    public final void applyHeaderStyle(Style header) {
        if (header != null) {
            style = new Style(header);
        }
    }

    /** The style in force now: the selected one while focused, when one was set. */
    final Style paintStyle() {
        return hasFocus() && selectedStyle != null ? selectedStyle : style;
    }

    public void setBorder(Border border) {
        style.setBorder(border);
    }

    public final Container getParent() {
        return parent;
    }

    /** The screen this component is on, or null when it is on none. */
    public final Menu getMenu() {
        Component c = this;
        while (c != null && !(c instanceof Menu)) {
            c = c.parent;
        }
        return (Menu) c;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public boolean isFocusable() {
        // setFocusable(true) is not enough: the component must also be enabled and visible.
        return focusable && enabled && isVisible();
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final boolean hasFocus() {
        Menu m = getMenu();
        // Focus is held by the screen, so a component on no screen never has focus.
        return m != null && m.getFocused() == this;
    }

    /** Takes the screen's focus, when the component is focusable. */
    public final void setFocused(boolean focused) {
        Menu m = getMenu();
        // false does nothing. Focus leaves only when another component takes it.
        if (m != null && focused && isFocusable()) {
            m.setFocused(this);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** True when this component is not on the screen now showing. */
    public final boolean isHidden() {
        Menu m = getMenu();
        // Only this component's own visibility is checked, not its parents'.
        return !isVisible() || m == null || DisplayManager.getInstance().getCurrent() != m;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setOpaque(boolean opaque) {
        style.setBgTransparency(opaque ? 255 : 0);
    }

    public final Rect getClipBounds() {
        return clipBounds;
    }

    public final void setClipBounds(Rect clip) {
        clipBounds = clip;
    }

    /** Lays out again on the next layout pass; the argument also relayouts the parents. */
    public void invalidate(boolean parents) {
        // Without the flag, nothing happens at this level.
        if (parents && parent != null) {
            parent.invalidate(true);
        }
    }

    public void layoutChildren() {
    }

    public final void revalidate() {
        Menu m = getMenu();
        if (m != null) {
            m.layoutChildren();
            m.repaint();
        }
    }

    public void refresh() {
        revalidate();
    }

    public final void setNeedsLayout(boolean needed) {
        if (needed) {
            revalidate();
        }
    }

    /** Queues this component for painting when it is on the screen showing. */
    public void repaint() {
        // A repaint requested while hidden is dropped, not deferred.
        if (!isHidden()) {
            DisplayManager.getInstance().getPainter().enqueuePaint(this);
        }
    }

    /** Paints this component at its place on the screen (called from the paint queue). */
    public final void paintComponent(GraphicsContext g) {
        int ox = getOriginX(), oy = getOriginY();
        // paintFull draws in parent coordinates, so the origin is moved there and back.
        g.translate(ox, oy);
        paintFull(g);
        g.translate(-ox, -oy);
    }

    /** Paints background, border and content with the origin at the parent's. */
    final void paintFull(GraphicsContext g) {
        // Invisible or zero-sized components paint nothing.
        if (!isVisible() || width <= 0 || height <= 0) {
            return;
        }
        // The clip is restored afterwards so this component's bounds do not cut off later
        // painting.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        paintBackground(g);
        renderFrame(g);
        g.setClip(cx, cy, cw, ch);
    }

    final void paintBackground(GraphicsContext g) {
        Style s = paintStyle();
        Rect r = new Rect(x, y, width, height);
        Renderer bg = s.getRenderer();
        // Without a style renderer, one TilePainter is created on first paint and reused.
        if (bg == null) {
            if (background == null) {
                background = new TilePainter(this);
            }
            bg = background;
        }
        bg.render(g, r);
        // Order: background, overlays, border, then content over them.
        s.paintOverlays(g, r);
        if (s.getBorder() != null) {
            s.getBorder().paint(g, x, y, width, height);
        }
    }

    /** Paints the content; subclasses add to it. */
    public void renderFrame(GraphicsContext g) {
        paint(g);
    }

    public void paint(GraphicsContext g) {
        accept(g);
    }

    /** Has the display paint this kind of component. */
    public void accept(GraphicsContext g) {
        Localizer.getInstance().getDisplay().paint(g, this);
    }

    /** Advances an animation; true asks for a repaint. */
    public boolean tick() {
        return false;
    }

    void onShow() {
    }

    void onHide() {
    }

    /** Focus came to (true) or left (false) this component. */
    void onFocusChange(boolean gained) {
    }

    /** True when this component takes the key instead of the screen's focus traversal. */
    boolean wantsKey(int keyCode, int gameAction) {
        return false;
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    /** True while a text field is being edited. */
    public boolean isEditing() {
        return false;
    }

    /** Fire pressed while focused. */
    void fire() {
    }

    public void onPointerPressed(int x, int y) {
        Menu m = getMenu();
        if (isFocusable() && m != null) {
            m.setFocused(this);
        }
    }

    public void onPointerReleased(int x, int y) {
        // Only a component the press gave focus to fires on release. A tap on one that cannot take
        // focus never fires.
        if (hasFocus()) {
            fire();
        }
    }

    protected String describe() {
        return new StringBuffer().append("name = ").append(name).append(", x = ").append(x).append(", y = ").append(y)
                .append(", width = ").append(width).append(", height = ").append(height).toString();
    }

    public String toString() {
        String n = getClass().getName();
        // Uses the class name without its package.
        return n.substring(n.lastIndexOf('.') + 1) + "[" + describe() + "]";
    }
}

/*
 * Paints one item of a TabbedContainer's tab bar. It chooses the border colour (the selected one
 * only for the first item of a vertical bar), lets IconPanel draw the item, then draws coloured
 * bands and focus-colour lines whose sides depend on the pane's placement. Closing lines along the
 * bar's far edge are drawn only when the item's bottom or right edge meets the height or width of
 * maxBounds or minBounds. All line thickness comes from the pane's getLineWidth.
 */
package unnamed;

final class TabItemBorder
        extends IconPanel {
    private final TabbedContainer tabPane;
    private final boolean isVertical;
    private final boolean isFirst;
    private final Border selectedBorder;
    private final Border unselectedBorder;
    private final Border focusBorder;
    /**
     * inset2 and thickness are subtracted from the item's right and bottom edges before those
     * edges are compared with maxBounds.
     */
    private final int inset2;
    private final Dimension maxBounds;
    private final Dimension minBounds;
    private final int thickness;

    TabItemBorder(String label, TabbedContainer tabPane, boolean isVertical, boolean isFirst, Border selectedBorder, Border unselectedBorder, Border focusBorder, int inset2, Dimension maxBounds, Dimension minBounds, int thickness) {
        super(label);
        this.tabPane = tabPane;
        this.isVertical = isVertical;
        this.isFirst = isFirst;
        this.selectedBorder = selectedBorder;
        this.unselectedBorder = unselectedBorder;
        this.focusBorder = focusBorder;
        this.inset2 = inset2;
        this.maxBounds = maxBounds;
        this.minBounds = minBounds;
        this.thickness = thickness;
    }

    /**
     * The tab pane's line width is the width of every band drawn below. bandWidth is twice that
     * width, so a line width of 2 gives a 4-pixel band.
     */
    public final void paint(GraphicsContext g) {
        int lineWidth = this.tabPane.getLineWidth();
        int bandWidth = lineWidth << 1;
        int placement = this.tabPane.getPlacement();
        // Only the first item of a vertical bar gets the selected colour and a band three times
        // the width, so a line width of 2 gives 6.
        if (this.isVertical && this.isFirst) {
            bandWidth = lineWidth * 3;
            this.getStyle().setBorderColor(this.selectedBorder.getColor());
        } else {
            this.getStyle().setBorderColor(this.unselectedBorder.getColor());
        }
        super.paint(g);
        // The extra edge, drawn in black, applies only to items of a non-vertical bar.
        if (!this.isVertical) {
            g.setColor(0);
            g.drawEdge(this.getX(), this.getY(), this.getWidth(), this.getHeight(), (byte) 47);
        }
        g.setColor(this.getStyle().getBorderColor());
        // Placements 1 and 3 (bar at left or right) get lines along the item's top and bottom.
        // Placements 0 and 2 (top or bottom) are handled in the else branch with lines along the
        // left and right.
        if (placement != 0 && placement != 2) {
            if (this.isVertical) {
                g.fillRect(this.getX(), this.getY() + lineWidth, this.getWidth(), bandWidth);
            }
            g.setColor(this.focusBorder.getColor());
            g.fillRect(this.getX(), this.getY(), this.getWidth(), lineWidth);
            // For example, with y 40, height 20 and thickness 2, edge is 58. If maxBounds height
            // is 58 and the line width is 1, the line is drawn at 58 + 2 - 1 = 59, the item's last
            // pixel row.
            int edge = this.getY() - this.thickness + this.getHeight();
            if (edge == this.maxBounds.getHeight()) {
                g.fillRect(this.getX(), edge + this.thickness - lineWidth, this.getWidth(), lineWidth);
            }
            // This bottom line is also drawn when minBounds is shorter than maxBounds and the item
            // ends exactly at the minBounds height.
            if (this.minBounds.getHeight() < this.maxBounds.getHeight() && this.getY() + this.getHeight() == this.minBounds.getHeight()) {
                g.fillRect(this.getX(), this.getY() + this.getHeight() - lineWidth, this.getWidth(), lineWidth);
            }
            // With placement 3 the side line goes on the item's right edge, with placement 1 on
            // its left edge.
            if (placement != 1) {
                g.fillRect(this.getX() + this.getWidth() - lineWidth, this.getY(), lineWidth, this.getHeight());
            } else {
                g.fillRect(this.getX(), this.getY(), lineWidth, this.getHeight());
            }
        } else {
            // With the bar on top the band sits just under the top line. With the bar at the
            // bottom it sits against the item's bottom, and so does the focus line.
            if (placement == 0) {
                if (this.isVertical) {
                    g.fillRect(this.getX(), this.getY() + lineWidth, this.getWidth(), bandWidth);
                }
                g.setColor(this.focusBorder.getColor());
                g.fillRect(this.getX(), this.getY(), this.getWidth(), lineWidth);
                g.fillRect(this.getX(), this.getY(), lineWidth, this.getHeight());
            } else {
                if (this.isVertical) {
                    g.fillRect(this.getX(), this.getY() + this.getHeight() - bandWidth, this.getWidth(), bandWidth);
                }
                g.setColor(this.focusBorder.getColor());
                g.fillRect(this.getX(), this.getY() + this.getHeight() - lineWidth, this.getWidth(), lineWidth);
                g.fillRect(this.getX(), this.getY(), lineWidth, this.getHeight());
            }
            // This mirrors the vertical case in width: x 10, width 30 and inset2 5 give edge 35,
            // so a maxBounds width of 35 adds a closing line on the right.
            int edge = this.getX() - this.inset2 + this.getWidth();
            if (edge == this.maxBounds.getWidth()) {
                g.fillRect(edge + this.inset2 - lineWidth, this.getY(), lineWidth, this.getHeight());
            }
            if (this.minBounds.getWidth() < this.maxBounds.getWidth() && this.getX() + this.getWidth() == this.minBounds.getWidth()) {
                g.fillRect(this.getX() + this.getWidth() - lineWidth, this.getY(), lineWidth, this.getHeight());
            }
        }
    }
}

/*
 * Lays out a container's children in one line, top to bottom when mode is 2 and left to right for
 * any other mode, inside the container's style insets. layoutContainer places children one after
 * another from the leading inset and cuts the child that crosses the far end. A child that starts
 * at or beyond the far end gets zero size. getPreferredSize sums preferred sizes plus margins
 * along the line and takes the largest across it, then adds the insets. In right-to-left display,
 * horizontal mode mirrors each child's x position.
 */
package unnamed;

public class StackLayout extends Layout {

    private int mode;

    public StackLayout(final int mode) {
        super();
        this.mode = mode;
    }

    public final void layoutContainer(final Container container) {
        // Room inside the container: sides 1 and 3 and the scroll bar width come off the total
        // width, and sides 0 and 2 and getTop come off the total height. Sides 1 and 0 also give
        // the first child's start.
        final int availableWidth = container.getTotalWidth() - container.getScrollBarWidth() - container.getStyle().getSide(3) - container.getStyle().getSide(1);
        final int availableHeight = container.getTotalHeight() - container.getTop() - container.getStyle().getSide(2) - container.getStyle().getSide(0);
        int position = 0;
        int x = container.getStyle().getSide(1);
        int y = container.getStyle().getSide(0);
        final int size = container.getComponentCount();
        final boolean rtl = Localizer.getInstance().getDisplay().isRtl();
        if (rtl)
            x += container.getScrollBarWidth();
        final int initialX = x;
        for (int i = 0; i < size; i++) {
            final Component child = container.getComponentAt(i);
            if (mode == 2) {
                // Vertical stacking: each child takes the full available width
                int height = child.getPreferredHeight();
                position = y + child.getStyle().getMargin(0);
                // Offsets are measured from the top inset. With 100 available, a child at offset
                // 90 with preferred height 20 and no margins is cut to 10, and a child at offset
                // 100 or more gets height 0.
                if (position - container.getStyle().getSide(0) >= availableHeight) {
                    height = 0;
                } else if (((position + height) - container.getStyle().getSide(0)) > availableHeight) {
                    height = availableHeight - (position - container.getStyle().getSide(0)) - child.getStyle().getMargin(2);
                }
                child.setWidth(availableWidth - child.getStyle().getMargin(1) - child.getStyle().getMargin(3));
                child.setHeight(height);
                child.setX(x + child.getStyle().getMargin(1));
                child.setY(position);
                // The next child starts below this one's actual, possibly cut, height plus its
                // bottom margin, so cut and zero-height children take no extra room.
                y = position + (child.getHeight() + child.getStyle().getMargin(2));
            } else {
                // Horizontal stacking: each child takes the full available height
                int width = child.getPreferredWidth();
                position = x + child.getStyle().getMargin(1);
                // Horizontal mode spaces children by their margins, as vertical mode does.
                if (position - container.getStyle().getSide(1) >= availableWidth) {
                    width = 0;
                } else if (((position + width) - container.getStyle().getSide(1)) > availableWidth) {
                    width = availableWidth - (position - container.getStyle().getSide(1)) - child.getStyle().getMargin(3);
                }
                child.setWidth(width);
                child.setHeight(availableHeight - child.getStyle().getMargin(0) - child.getStyle().getMargin(2));
                if (rtl) {
                    // Mirror the position for right-to-left languages
                    final int w = position - initialX;
                    // The offset from the start is mirrored across the available width: with
                    // initialX 0 and 100 available, a 30-wide child at position 10 gets x = 100 -
                    // 10 - 30 = 60.
                    child.setX(availableWidth + initialX - w - width);
                } else {
                    child.setX(position);
                }
                child.setY(y + child.getStyle().getMargin(0));
                // x stays in unmirrored terms; only the setX call above applies the mirroring.
                x = position + (child.getWidth() + child.getStyle().getMargin(3));
            }
        }
    }

    public final Dimension getPreferredSize(final Container container) {
        int w = 0, h = 0;
        for (int i = 0, size = container.getComponentCount(); i < size; i++) {
            final Component child = container.getComponentAt(i);
            // E.g. in vertical mode, children of preferred height 20 and 30 with margins of 2
            // above and below give h = 24 + 34 = 58 before the insets are added.
            if (mode == 2) {
                h += child.getPreferredHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2);
                w = Math.max(w, child.getPreferredWidth() + child.getStyle().getMargin(1) + child.getStyle().getMargin(3));
            } else {
                w += child.getPreferredWidth() + child.getStyle().getMargin(1) + child.getStyle().getMargin(3);
                h = Math.max(h, child.getPreferredHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2));
            }
        }
        // The insets on each side are added around the children's total.
        return new Dimension(w + container.getStyle().getSide(1) + container.getStyle().getSide(3), h + container.getStyle().getSide(0) + container.getStyle().getSide(2));
    }
}

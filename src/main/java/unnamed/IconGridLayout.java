/*
 * Lays children out in row-major order in cells of equal width and height. layoutContainer splits
 * the inner width evenly by the column count and gives every cell the tallest child's preferred
 * height. getPreferredSize sizes the grid from the widest and the tallest child, and uses rowCount
 * for the number of rows.
 */
package unnamed;

/**
 * A grid of equal cells: the given number of columns, and as many rows as the children need
 * (at least the given rows).
 */
public final class IconGridLayout extends Layout {

    private final int rows, columns;

    public IconGridLayout(int rows, int columns) {
        this.rows = rows;
        // Clamped to 1 so the divisions by columns below never divide by zero.
        this.columns = Math.max(1, columns);
    }

    private int rowCount(Container p) {
        // The rows the children need, rounded up, but never fewer than rows: 7 children in 3
        // columns need 3 rows.
        return Math.max(rows, (p.getComponentCount() + columns - 1) / columns);
    }

    public final void layoutContainer(Container p) {
        Style s = p.getStyle();
        // Side indices are 0 top, 1 left, 2 bottom, 3 right. Leftover pixels from the integer
        // division stay unused at the right.
        int cw = (p.getWidth() - s.getSide(1) - s.getSide(3)) / columns;
        int ch = 0;
        for (int i = 0; i < p.getComponentCount(); i++) {
            ch = Math.max(ch, p.getComponentAt(i).getPreferredHeight());
        }
        boolean rtl = Localizer.getInstance().getDisplay().isRtl();
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            int col = i % columns;
            if (rtl) {
                // Right-to-left mirrors the columns: with 3 columns, child 0 goes to the last one.
                col = columns - 1 - col;
            }
            c.setX(s.getSide(1) + col * cw);
            c.setY(s.getSide(0) + (i / columns) * ch);
            c.setWidth(cw);
            c.setHeight(ch);
        }
    }

    public final Dimension getPreferredSize(Container p) {
        int cw = 0, ch = 0;
        for (int i = 0; i < p.getComponentCount(); i++) {
            cw = Math.max(cw, p.getComponentAt(i).getPreferredWidth());
            ch = Math.max(ch, p.getComponentAt(i).getPreferredHeight());
        }
        Style s = p.getStyle();
        return new Dimension(cw * columns + s.getSide(1) + s.getSide(3), ch * rowCount(p) + s.getSide(0) + s.getSide(2));
    }
}

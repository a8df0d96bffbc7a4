package unnamed;

/**
 * A grid of equal cells: the given number of columns, and as many rows as the children need
 * (at least the given rows).
 */
public final class IconGridLayout extends Layout {

    private final int rows, columns;

    public IconGridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = Math.max(1, columns);
    }

    private int rowCount(Container p) {
        return Math.max(rows, (p.getChildCount() + columns - 1) / columns);
    }

    public final void layoutContainer(Container p) {
        Style s = p.getStyle();
        int cw = (p.getWidth() - s.get(1) - s.get(3)) / columns;
        int ch = 0;
        for (int i = 0; i < p.getChildCount(); i++) {
            ch = Math.max(ch, p.getChild(i).getPreferredHeight());
        }
        boolean rtl = Localizer.getInstance().getLanguage().isRtl();
        for (int i = 0; i < p.getChildCount(); i++) {
            Component c = p.getChild(i);
            int col = i % columns;
            if (rtl) {
                col = columns - 1 - col;
            }
            c.setX(s.get(1) + col * cw);
            c.setY(s.get(0) + (i / columns) * ch);
            c.setWidth(cw);
            c.setHeight(ch);
        }
    }

    public final Dimension getPreferredSize(Container p) {
        int cw = 0, ch = 0;
        for (int i = 0; i < p.getChildCount(); i++) {
            cw = Math.max(cw, p.getChild(i).getPreferredWidth());
            ch = Math.max(ch, p.getChild(i).getPreferredHeight());
        }
        Style s = p.getStyle();
        return new Dimension(cw * columns + s.get(1) + s.get(3), ch * rowCount(p) + s.get(0) + s.get(2));
    }
}

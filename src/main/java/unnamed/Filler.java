/*
 * Places north at the top and south at the bottom of the inner area, each as wide as it and as
 * tall as its preferred height plus margins. West and east fill the band between them at their
 * preferred widths. Every child with no region or "Center" is stretched over the rest. The
 * preferred size is summed the same way from the same measures, so a container given that size
 * lays each child out at its preferred size.
 */
package unnamed;

/**
 * Border layout: children added in the regions "North" and "South" take their preferred height
 * across the full width, "West" and "East" their preferred width in the height between, and
 * "Center" (or no region) the rest. Right-to-left languages swap West and East.
 */
public class Filler extends Layout {

    /**
     * A missing or hidden child claims 0, so its region collapses and the middle band grows into
     * it; margins 0 and 2 are the ones place takes off the top and bottom.
     */
    private static int ph(Component c) {
        return c == null || !c.isVisible() ? 0 : c.getPreferredHeight() + c.getStyle().getMargin(0) + c.getStyle().getMargin(2);
    }

    private static int pw(Component c) {
        return c == null || !c.isVisible() ? 0 : c.getPreferredWidth() + c.getStyle().getMargin(1) + c.getStyle().getMargin(3);
    }

    /**
     * The child's own box is the given box less its margins, clamped at 0; for example a box 10
     * wide with left and right margins 3 and 4 puts the child at x + 3 and 3 wide.
     */
    private static void place(Component c, int x, int y, int w, int h) {
        if (c == null) {
            return;
        }
        Style s = c.getStyle();
        c.setX(x + s.getMargin(1));
        c.setY(y + s.getMargin(0));
        c.setWidth(Math.max(0, w - s.getMargin(1) - s.getMargin(3)));
        c.setHeight(Math.max(0, h - s.getMargin(0) - s.getMargin(2)));
    }

    public final void layoutContainer(Container p) {
        Style s = p.getStyle();
        int top = s.getSide(0), left = s.getSide(1);
        // Sides 0 to 3 are taken as top, left, bottom and right; a container 100 wide with sides 2
        // and 3 leaves w = 95 from x = 2.
        int w = p.getWidth() - left - s.getSide(3), h = p.getHeight() - top - s.getSide(2);
        Component north = p.getRegion("North"), south = p.getRegion("South");
        Component west = p.getRegion("West"), east = p.getRegion("East");
        if (Localizer.getInstance().getDisplay().isRtl()) {
            Component t = west;
            west = east;
            east = t;
        }
        // If north and south are taller than the area, mh goes negative and place clamps the
        // middle children to height 0.
        int nh = ph(north), sh = ph(south);
        place(north, left, top, w, nh);
        place(south, left, top + h - sh, w, sh);
        int mh = h - nh - sh, ww = pw(west), ew = pw(east);
        place(west, left, top + nh, ww, mh);
        place(east, left + w - ew, top + nh, ew, mh);
        // All centre children get the same box, so several of them overlap rather than share the
        // space.
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            String r = p.getRegionOf(c);
            if (r == null || "Center".equals(r)) {
                place(c, left + ww, top + nh, w - ww - ew, mh);
            }
        }
    }

    public final Dimension getPreferredSize(Container p) {
        int cw = 0, ch = 0;
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            String r = p.getRegionOf(c);
            if (r == null || "Center".equals(r)) {
                cw = Math.max(cw, pw(c));
                ch = Math.max(ch, ph(c));
            }
        }
        Component north = p.getRegion("North"), south = p.getRegion("South");
        Component west = p.getRegion("West"), east = p.getRegion("East");
        // Width is the widest of north, south and the middle row; for example north 80 and west 20
        // + centre 50 + east 20 gives 90, plus the left and right sides.
        int w = Math.max(Math.max(pw(north), pw(south)), pw(west) + cw + pw(east));
        int h = ph(north) + ph(south) + Math.max(ch, Math.max(ph(west), ph(east)));
        Style s = p.getStyle();
        return new Dimension(w + s.getSide(1) + s.getSide(3), h + s.getSide(0) + s.getSide(2));
    }
}

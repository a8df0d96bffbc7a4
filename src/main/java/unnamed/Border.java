package unnamed;

/**
 * A frame drawn around a component: a line of a thickness and colour, with rounded corners when
 * arc is set; thickness 0 draws nothing. Also the base of Style, whose sides are its padding.
 */
public class Border {

    private int color;
    private int thickness;
    private int arc;

    protected Border() {
    }

    /**
     * Arguments are thickness then colour, unlike create(color, thickness, arc).
     */
    Border(int thickness, int color, int arc) {
        this.thickness = thickness;
        this.color = color;
        this.arc = arc;
    }

    /** A line of the given thickness and colour. */
    public static Border createLine(int thickness, int color) {
        return new Border(thickness, color, 0);
    }

    public static Border createEmpty() {
        return new Border();
    }

    /** A black line of the given thickness. */
    public static Border create(int thickness) {
        return createLine(thickness, 0);
    }

    /** A line with rounded corners of the given arc. */
    public static Border create(int color, int thickness, int arc) {
        return new Border(thickness, color, arc);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Pixels this border takes on the given side (0 top, 1 left, 2 bottom, 3 right). */
    public int getSide(int side) {
        // Every side is the full thickness here; the side index is not used.
        return thickness;
    }

    /** The font of the text inside this border. */
    public Font getFont() {
        return TextBuffer.EMPTY;
    }

    /** Paints the border over the given area. */
    public void paint(GraphicsContext g, int x, int y, int w, int h) {
        g.setColor(color);
        // Draws thickness nested outlines, each one pixel further in. With thickness 2 on 10x10,
        // these are (x, y, 10, 10) and (x+1, y+1, 8, 8).
        for (int i = 0; i < thickness; i++) {
            // The rounded form needs the native lcdui Graphics. Its drawRoundRect covers width+1
            // pixels, hence the -1.
            if (arc > 0) {
                ((javax.microedition.lcdui.Graphics) g.getNative()).drawRoundRect(x + i, y + i, w - 2 * i - 1, h - 2 * i - 1, arc, arc);
            } else {
                g.drawRect(x + i, y + i, w - 2 * i, h - 2 * i);
            }
        }
    }
}

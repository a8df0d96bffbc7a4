/*
 * Mutable rectangle made of an x, y position and a Dimension size, with tests for containment,
 * point hits and overlap. Containment counts edges as inside, while overlap treats rectangles that
 * only touch as apart.
 */
package unnamed;

public final class Rect {

    private int x, y;

    private Dimension size;

    /**
     * Starts at 0, 0 with a fresh Dimension.
     */
    public Rect() {
        this.size = new Dimension();
    }

    /**
     * Shares the given Dimension object instead of copying it.
     */
    public Rect(final int x, final int y, final Dimension size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public Rect(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.size = new Dimension(width, height);
    }

    /**
     * Copies the size values, so the new rectangle does not share its Dimension.
     */
    public Rect(final Rect rect) {
        this(rect.x, rect.y, rect.size.getWidth(), rect.size.getHeight());
    }

    /**
     * Returns the held Dimension itself, not a copy.
     */
    public final Dimension getSize() {
        return size;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final String toString() {
        return (new StringBuffer()).append("x = ").append(x).append(" y = ").append(y).append(" size = ").append(size).toString();
    }

    public final void setX(final int x) {
        this.x = x;
    }

    public final void setY(final int y) {
        this.y = y;
    }

    public final boolean contains(final Rect rectangle) {
        return contains(rectangle.x, rectangle.y, rectangle.size.getWidth(), rectangle.size.getHeight());
    }

    /**
     * True when the given area fits wholly inside, edges included; e.g. 0, 0, 10, 10 contains 5,
     * 5, 5, 5 because 5 + 5 <= 10 on both axes.
     */
    public final boolean contains(final int x, final int y, final int width, final int height) {
        if (this.x <= x && this.y <= y && (this.x + size.getWidth()) >= (x + width) && (this.y + size.getHeight()) >= (y + height))
            return true;
        return false;
    }

    /**
     * Far edges count as inside, so a 10 by 10 rectangle at 0, 0 contains the point 10, 10.
     */
    public final boolean containsPoint(final int x, final int y) {
        if (this.x <= x && this.y <= y && (this.x + size.getWidth()) >= x && (this.y + size.getHeight()) >= y)
            return true;
        return false;
    }

    /**
     * Passes this rectangle as the d side of rectsIntersect.
     */
    public final boolean intersects(final int sx, final int sy, final int width, final int height) {
        return rectsIntersect(x, y, size.getWidth(), size.getHeight(), sx, sy, width, height);
    }

    /**
     * Empty rectangles never intersect; otherwise the rectangles intersect
     * unless one ends before the other starts on either axis.
     */
    public static boolean rectsIntersect(final int dx, final int dy, final int dw, final int dh,
                                         final int sx, final int sy, final int sw, final int sh) {
        if (sw > 0 && sh > 0 && dw > 0 && dh > 0) {
            final int sx2 = sw + sx;
            final int sy2 = sh + sy;
            final int dx2 = dw + dx;
            final int dy2 = dh + dy;
            // Touching rectangles count as apart: 0, 0, 10, 10 and 10, 0, 5, 5 meet dx2 <= sx as
            // 10 <= 10. Each x2 >= x test fails only when the sum wraps past the int range.
            if ((sx2 >= sx && sx2 <= dx) || (sy2 >= sy && sy2 <= dy) || (dx2 >= dx && dx2 <= sx) || (dy2 >= dy && dy2 <= sy))
                return false;
            return true;
        }
        return false;
    }
}

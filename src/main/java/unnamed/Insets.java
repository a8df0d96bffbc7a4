package unnamed;

/**
 * A live view of four side values (top, left, bottom, right: the indices of Style's padding and
 * margin) held by a Style, plus an offset added to each side.
 */
public final class Insets {

    private final int[] sides;

    /**
     * Keeps the Style's array itself, not a copy, so every write here changes the Style at once.
     */
    public Insets(int[] sides) {
        this.sides = sides;
    }

    /** Arguments in the order top, bottom, left, right. */
    public final void set(int top, int bottom, int left, int right) {
        // Storage order is top, left, bottom, right, while the arguments come as top, bottom,
        // left, right.
        sides[0] = top;
        sides[2] = bottom;
        sides[1] = left;
        sides[3] = right;
    }

    /** Adds to each side, in the order top, bottom, left, right. */
    public final void addOffset(int top, int bottom, int left, int right) {
        set(sides[0] + top, sides[2] + bottom, sides[1] + left, sides[3] + right);
    }

    /** Copies the other insets; null clears all four sides. */
    public final void setInsets(Insets other) {
        for (int i = 0; i < 4; i++) {
            sides[i] = other == null ? 0 : other.sides[i];
        }
    }

    /**
     * Vertical goes to top and bottom, horizontal to left and right; (4, 2) stores 4, 2, 4, 2 in
     * storage order.
     */
    public final void setInsets(int vertical, int horizontal) {
        set(vertical, vertical, horizontal, horizontal);
    }

}

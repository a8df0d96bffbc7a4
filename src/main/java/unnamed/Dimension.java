/*
 * Holds a width and height pair, set only through the constructor, and prints it as readable text.
 */
package unnamed;

/**
 * A width and a height.
 */
public class Dimension {

    private int width, height;

    /**
     * Both sides stay zero.
     */
    public Dimension() {
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * For example, width 3 and height 4 give "width = 3 height = 4".
     */
    public String toString() {
        return new StringBuffer().append("width = ").append(width).append(" height = ").append(height).toString();
    }
}

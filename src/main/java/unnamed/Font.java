package unnamed;

/**
 * A font: measures text for layout and is handed to the graphics context to draw with.
 */
public abstract class Font {

    public abstract int measureString(String s);

    public abstract int measureChar(char c);

    /** The native font handle of the painter, or null for its default font. */
    abstract Object getHandle();

    public final int stringWidth(String s) {
        return measureString(s);
    }

    public final int charWidth(char c) {
        return measureChar(c);
    }

    public final int getHeight() {
        return DisplayManager.getInstance().getPainter().getFontHeightOf(getHandle());
    }
}

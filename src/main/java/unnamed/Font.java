package unnamed;

/**
 * A font: measures text for layout and is handed to the graphics context to draw with.
 */
public abstract class Font {

    public abstract int stringWidth(String s);

    public abstract int charWidth(char c);

    /** The native font handle of the painter, or null for its default font. */
    abstract Object getHandle();

    public final int getHeight() {
        // The height comes from the painter for the handle, so fonts with the same handle have the
        // same height.
        return DisplayManager.getInstance().getPainter().getFontHeightOf(getHandle());
    }
}

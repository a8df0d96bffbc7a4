package unnamed;

/**
 * The name rectangles and layouts give to {@link Dimension}.
 */
public final class Size extends Dimension {

    public Size() {
    }

    public Size(int width, int height) {
        super(width, height);
    }
}

package unnamed;

/**
 * The image the toolkit creates and loads; the name callers give to {@link GameContext}.
 */
public final class DialogIcon extends GameContext {

    DialogIcon(Object image) {
        super(image);
    }

    /** A mutable image of the given size, white until painted. */
    public static DialogIcon create(int width, int height) {
        // painter() is the shared painter that makes the image buffer.
        return new DialogIcon(painter().createImageBuffer(width, height));
    }

    public DialogIcon rotate(int degrees) {
        return new DialogIcon(painter().rotateImage(image, degrees));
    }

    /** A blank placeholder standing for missing art. */
    public static DialogIcon blank() {
        // Any missing-art placeholder is a 1x1 image.
        return create(1, 1);
    }
}

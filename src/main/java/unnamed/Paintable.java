package unnamed;

/**
 * Anything the paint queue can paint.
 */
public interface Paintable {

    /**
     * Draws into g when the paint queue runs it.
     */
    void paint(GraphicsContext g);
}

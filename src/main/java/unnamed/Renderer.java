/*
 * Declares the callback that paints into a graphics context within a layout rectangle.
 */
package unnamed;

public interface Renderer {

    void render(GraphicsContext g, Rect layout);
}

package unnamed;

/**
 * Paints a background image scaled to the area, or the area white while there is none.
 */
public final class Backdrop implements Renderer {

    private final GameContext image;

    public Backdrop(GameContext image) {
        this.image = image;
    }

    public final void render(GraphicsContext g, Rect r) {
        // 0xffffff is the white fill used when there is no image.
        g.drawScaledTile(image, 0xffffff, r.getX(), r.getY(), r.getSize().getWidth(), r.getSize().getHeight());
    }
}

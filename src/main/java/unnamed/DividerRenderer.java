package unnamed;

final class DividerRenderer implements Renderer {
    /**
     * Draws a single divider line in a fixed color.
     */
    public final void render(GraphicsContext graphics, Rect area) {
        Dimension size = area.getSize();
        graphics.setColor(13947585);
        // line along the bottom edge, inset 10 px on the left and 15 px on the right
        graphics.drawLine(area.getX() + 10, area.getY() + size.getHeight() - 1, area.getX() + size.getWidth() - 15, area.getY() + size.getHeight() - 1);
    }
}

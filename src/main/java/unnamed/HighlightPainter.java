package unnamed;

/**
 * Paints a selected row: a vertical gradient from the selection colour to white.
 */
public class HighlightPainter implements Renderer {

    public void render(GraphicsContext g, Rect r) {
        // The selection colour is read on every paint, so a change shows at the next repaint.
        int c = Localizer.getInstance().getDisplay().getSelectionColor();
        int h = r.getSize().getHeight();
        Painter p = DisplayManager.getInstance().getPainter();
        Object ng = g.getNative();
        p.drawGradientLine(ng, c, 0xffffff, r.getX(), r.getY(), r.getSize().getWidth(), h, false);
    }
}

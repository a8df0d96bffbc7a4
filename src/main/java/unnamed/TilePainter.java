/*
 * Paints a component's background from its style. With a tile image it draws that image scaled,
 * tiled or aligned according to the style type; without one, types 6 and up are painted by
 * paintTile into an off-screen buffer reused while the area size is unchanged, and lower types get
 * a plain background fill. A painter given a fallback skips all of this and only renders its
 * layer, if one is set.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class TilePainter implements Renderer {

    private Renderer fallback;

    private final Component component;

    /**
     * Held weakly, so the garbage collector may reclaim the buffer; render then counts that as a
     * miss and paints a new one.
     */
    WeakReference cachedImage;

    /**
     * Raised on each buffer rebuild and lowered on each reuse; once it reaches 5, render paints
     * straight into the context and never touches it again, so caching stays off for this painter.
     */
    private int cacheMisses;


    private Menu layer;




    public TilePainter(Component component) {
        this.component = component;
    }

    public TilePainter(Component component, Renderer fallback) {
        this.component = component;
        this.fallback = fallback;
    }




    public final void setLayer(Menu layer) {
        this.layer = layer;
    }

    public final Menu getLayer() {
        return this.layer;
    }



    /**
     * Paints the given tile style.
     */

    private static void paintTile(Style style, GraphicsContext g, int x, int y, int w, int h) {
        // Types 6 and 7 both call drawTile and differ only in its final flag; type 8 fills the
        // area and then draws one square tile; any other type gets a background fill at the
        // style's transparency.
        switch(style.getType()) {

            case 6:
                g.drawTile(style.getImage(), style.getColor(),
                        x, y, w, h, false);
                return;

            case 7:
                g.drawTile(style.getImage(), style.getColor(),
                        x, y, w, h, true);
                return;

            case 8: {
                g.setColor(style.getColor());
                g.fillRect(x, y, w, h);
                // With scale 1.0 the shift is 0, so the tile's corner sits at the middle of the
                // area; with w=100 and scaleX 0.8 the shift is 20, which moves tileX from x+50 to
                // x+30.
                int shiftX = (int)(w*(1.0f - style.getScaleX()));
                int shiftY = (int)(h*(1.0f - style.getScaleY()));
                int tileX = x + w/2 -shiftX;
                int tileY = y + h/2 -shiftY;
                int tileSize = (int)(Math.min(w, h)*style.getScale());
                g.drawScaledTile(style.getImage(), style.getColor(),
                         tileX, tileY, tileSize, tileSize);
                break;
            }


            default:
                g.setColor(style.getBgColor());
                g.fillRectWithAlpha(x, y, w, h, style.getBgTransparency());
                break;
        }
    }


    /**
     * Paints the widget.
     */
    public final void render(GraphicsContext gc, Rect area) {
        if (this.fallback != null) {
            if (this.layer!= null) layer.render(gc);
            return;
        };

        Style style = this.component.getStyle();

        int x = area.getX(), y = area.getY(), w = area.getSize().getWidth(), h = area.getSize().getHeight();

        if (w <= 0 || h <= 0) return;   // Nothing to do

        DialogIcon tileImage = style.getTileImage();

        if (tileImage != null) {
            int tileW = tileImage.getWidth(), tileH = tileImage.getHeight();

            switch (style.getType()) {
                case 1: // image scaled to the area
                    // The scaled image replaces the style's tile image, so later calls at the same
                    // size match and skip scaling.
                    if ((tileW != w) || (tileH != h))
                        style.setTileImage(tileImage.scaled(w, h), true);
                    gc.drawImage(style.getTileImage(), x, y);
                    return;

                case 2: // tiled in both directions
                    // The <= bound also draws a copy starting exactly at the far edge: w=80 and
                    // tileW=40 draw at 0, 40 and 80.
                    for (int tx = 0; tx <= w; tx += tileW)
                        for (int ty = 0; ty <= h; ty += tileH)
                            gc.drawImage(style.getTileImage(), x + tx, y + ty);
                    return;

                case 3: // repeated downwards
                    for (int ty = 0; ty <= h; ty += tileH)
                        gc.drawImage(style.getTileImage(), x, y + ty);
                    return;

                case 4: // repeated to the right
                    for (int tx = 0; tx <= w; tx += tileW)
                        gc.drawImage(style.getTileImage(), x + tx, y);
                    return;

                case 5: // single image placed by alignment
                    // An alignment value not listed here draws nothing.
                    switch (style.getAlignment()) {
                        case -95: // right, top
                            gc.drawImage(style.getTileImage(), x + w - tileW, y);
                            return;

                        case -94: // right, bottom
                            gc.drawImage(style.getTileImage(), x + w - tileW, y + h - tileH);
                            return;

                        case -93: // left, middle
                            gc.drawImage(style.getTileImage(), x, y + h / 2 - tileH / 2);
                            return;

                        case -92: // right, middle
                            gc.drawImage(style.getTileImage(), x + w - tileW, y + h / 2 - tileH / 2);
                            return;

                        case -91: // centre
                            gc.drawImage(style.getTileImage(), x + w / 2 - tileW / 2,
                                    y + h / 2 - tileH / 2);
                            return;
                    }

                    return;
            }

            // With a tile image, types outside 1 to 5 draw nothing.
            return;
        }

        if (style.getType() >= 6) {
            if (cacheMisses < 5) {
                // Paint into an off-screen image of the area's size and reuse it while the size stays the same
                DialogIcon renderBuffer;
                // A miss is a missing or reclaimed buffer or one whose size differs from the area;
                // the new buffer is painted from origin 0,0 and then drawn at x, y.
                if (cachedImage == null ||
                        ((renderBuffer = (DialogIcon) cachedImage.get()) == null) ||
                        (renderBuffer.getWidth() != w) ||
                        (renderBuffer.getHeight() != h)) {
                    cacheMisses++;

                    renderBuffer = DialogIcon.create(w, h);
                    paintTile(style, renderBuffer.getGraphics(), 0, 0, w, h);
                    gc.drawImage(renderBuffer, x, y);
                    cachedImage = new WeakReference(renderBuffer);
                } else {
                    gc.drawImage(renderBuffer, x, y);
                    if (cacheMisses > 0) cacheMisses--;
                }

                return;
            }
            // Too many cache misses: paint straight into the context
            paintTile(style, gc, x, y, w, h);
        } else {
            gc.setColor(style.getBgColor());
            gc.fillRectWithAlpha(x, y, w, h, style.getBgTransparency());
        }
    }
}

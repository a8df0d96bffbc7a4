/*
 * Paints a border from nine optional images held in parts. getSide reports each border's thickness
 * from its edge image, and paint fills the centre and the four edges by tiling, then draws the
 * corners.
 */
package unnamed;

/**
 * A border of nine images: four edges repeated along the sides, four corners and a centre piece
 * repeated over the inside.
 */
public final class ImageBorder extends Border {

    /**
     * Holds top, bottom, left, right, then the top-left, top-right, bottom-left and bottom-right
     * corners, with the centre at index 8. A null part takes no space and draws nothing.
     */
    private final GameContext[] parts;

    private ImageBorder(GameContext[] parts) {
        this.parts = parts;
    }

    public static ImageBorder create(GameContext top, GameContext bottom, GameContext left, GameContext right,
            GameContext topLeft, GameContext topRight, GameContext bottomLeft, GameContext bottomRight,
            GameContext center) {
        return new ImageBorder(new GameContext[]{top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight, center});
    }

    private int size(int i, boolean w) {
        GameContext p = parts[i];
        return p == null ? 0 : (w ? p.getWidth() : p.getHeight());
    }

    public final int getSide(int side) {
        // Side 0 is the top image's height, 2 the bottom's height and 1 the left's width; any
        // other side takes the right image's width.
        return side == 0 ? size(0, false) : side == 2 ? size(1, false) : side == 1 ? size(2, true) : size(3, true);
    }

    public final void paint(GraphicsContext g, int x, int y, int w, int h) {
        int t = getSide(0), b = getSide(2), l = getSide(1), r = getSide(3);
        // The centre and the edges are drawn first, so the corners drawn last sit on top of them.
        repeat(g, 8, x + l, y + t, w - l - r, h - t - b);
        repeat(g, 0, x + l, y, w - l - r, t);
        repeat(g, 1, x + l, y + h - b, w - l - r, b);
        repeat(g, 2, x, y + t, l, h - t - b);
        repeat(g, 3, x + w - r, y + t, r, h - t - b);
        g.drawImage(parts[4], x, y);
        g.drawImage(parts[5], x + w - size(5, true), y);
        g.drawImage(parts[6], x, y + h - size(6, false));
        g.drawImage(parts[7], x + w - size(7, true), y + h - size(7, false));
    }

    /**
     * Tiles the part over the area, clipped to it so that the last tiles are cut at the edge. For
     * example, width 10 with 4-pixel tiles draws at 0, 4 and 8, and the last tile shows 2 pixels.
     * The caller's clip is restored afterwards.
     */
    private void repeat(GraphicsContext g, int i, int x, int y, int w, int h) {
        int pw = size(i, true), ph = size(i, false);
        if (pw <= 0 || ph <= 0 || w <= 0 || h <= 0) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int px = x; px < x + w; px += pw) {
            for (int py = y; py < y + h; py += ph) {
                g.drawImage(parts[i], px, py);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}

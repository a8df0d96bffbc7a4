package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The drawing surface handed to components: the canvas's or an image's lcdui Graphics with the
 * current font and the toolkit's images.
 */
public final class GraphicsContext {

    private final Graphics g;

    public GraphicsContext(Object graphics) {
        this.g = (Graphics) graphics;
    }

    public final Object getNative() {
        return g;
    }

    public final void translate(int x, int y) {
        g.translate(x, y);
    }

    public final int getTranslateX() {
        return g.getTranslateX();
    }

    public final int getTranslateY() {
        return g.getTranslateY();
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public final int getClipX() {
        return g.getClipX();
    }

    public final int getClipY() {
        return g.getClipY();
    }

    public final int getClipWidth() {
        return g.getClipWidth();
    }

    public final int getClipHeight() {
        return g.getClipHeight();
    }

    /**
     * Keeps only the RGB bytes; any alpha in rgb is dropped here, and only fillRectWithAlpha uses
     * alpha.
     */
    public final void setColor(int rgb) {
        g.setColor(rgb & 0xffffff);
    }

    public final int getColor() {
        return g.getColor();
    }

    /**
     * Both a null font and a font with no handle fall back to the default font.
     */
    public final void setFont(Font f) {
        Object handle = f == null ? null : f.getHandle();
        g.setFont(handle != null ? (javax.microedition.lcdui.Font) handle : javax.microedition.lcdui.Font.getDefaultFont());
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /**
     * lcdui outlines w + 1 by h + 1 pixels. Subtracting 1 keeps the outline inside w by h, so w 10
     * covers columns x to x + 9.
     */
    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w - 1, h - 1);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /** Draws the string with its top-left corner at x, y; right-to-left runs are reordered. */
    public final void drawString(String s, int x, int y) {
        g.drawString(BidiUtils.reorder(s), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A null image draws nothing. The call goes through img.draw so subclasses that keep their own
     * pixels can draw themselves.
     */
    public final void drawImage(GameContext img, int x, int y) {
        if (img != null) {
            img.draw(this, img.image, x, y);
        }
    }

    final void drawNative(Object image, int x, int y) {
        g.drawImage((javax.microedition.lcdui.Image) image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawRGB(int[] rgb, int x, int y, int w, int h, boolean alpha) {
        g.drawRGB(rgb, 0, w, x, y, w, h, alpha);
    }

    /** Fills with the current colour at the given opacity (0 transparent, 255 opaque). */
    public final void fillRectWithAlpha(int x, int y, int w, int h, int alpha) {
        // Alpha 255 or more is a plain fill. Alpha 0 or less, or an empty area, draws nothing.
        if (alpha >= 255) {
            g.fillRect(x, y, w, h);
        } else if (alpha > 0 && w > 0 && h > 0) {
            // One row of ARGB is drawn h times, so only w ints are allocated. For example, alpha
            // 128 over 0x336699 gives 0x80336699.
            int[] row = new int[w];
            int c = (alpha << 24) | (g.getColor() & 0xffffff);
            for (int i = 0; i < w; i++) {
                row[i] = c;
            }
            for (int j = 0; j < h; j++) {
                g.drawRGB(row, 0, w, x, y + j, w, 1, true);
            }
        }
    }

    /**
     * Fills the area with the colour and repeats the image over it; centred places one copy in
     * the middle instead.
     */
    public final void drawTile(GameContext img, int color, int x, int y, int w, int h, boolean centred) {
        setColor(color);
        g.fillRect(x, y, w, h);
        // The background fill happens even when there is no image to tile.
        if (img == null || img.getWidth() <= 0 || img.getHeight() <= 0) {
            return;
        }
        int iw = img.getWidth(), ih = img.getHeight();
        if (centred) {
            drawImage(img, x + (w - iw) / 2, y + (h - ih) / 2);
            return;
        }
        // Copies start at x, y and are not clipped here, so the last column or row can reach past
        // w or h.
        for (int tx = 0; tx < w; tx += iw) {
            for (int ty = 0; ty < h; ty += ih) {
                drawImage(img, x + tx, y + ty);
            }
        }
    }

    /** Draws the image scaled to w by h at x, y, or a filled square of the colour without one. */
    public final void drawScaledTile(GameContext img, int color, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (img == null) {
            setColor(color);
            g.fillRect(x, y, w, h);
        } else {
            // Goes through resize, so each call may build a new scaled image.
            drawImage(img.resize(w, h), x, y);
        }
    }

    /**
     * Draws the sides of a rectangle chosen by the bits of sides: 1 top, 2 left, 4 bottom,
     * 8 right.
     */
    public final void drawEdge(int x, int y, int w, int h, byte sides) {
        // Far edges sit at w - 1 and h - 1 so every line stays inside the w by h box.
        if ((sides & 1) != 0) g.drawLine(x, y, x + w - 1, y);
        if ((sides & 2) != 0) g.drawLine(x, y, x, y + h - 1);
        if ((sides & 4) != 0) g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        if ((sides & 8) != 0) g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
    }
}

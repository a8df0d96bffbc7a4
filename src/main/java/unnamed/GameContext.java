package unnamed;

/**
 * An image: wraps the painter's native image, or holds its own pixels in subclasses such as
 * RgbImage. Images made by the toolkit are DialogIcons.
 */
public class GameContext {

    /** The painter's native image; null for images that keep their own pixels. */
    Object image;

    public GameContext(Object image) {
        this.image = image;
    }

    /**
     * The painter is looked up on every call, not kept in the image.
     */
    static Painter painter() {
        return DisplayManager.getInstance().getPainter();
    }

    public int getWidth() {
        return painter().getImageWidth(image);
    }

    public int getHeight() {
        return painter().getImageHeight(image);
    }

    /** True while an animated image has frames to show; still images are never active. */
    public boolean isActive() {
        return false;
    }

    /** True when an animated image has a new frame to paint. */
    public boolean isReady() {
        return false;
    }

    /**
     * Returns one int per pixel, row after row, w ints to a row.
     */
    public int[] getPixels() {
        int w = getWidth(), h = getHeight();
        int[] rgb = new int[w * h];
        painter().getRGB(image, rgb, 0, 0, 0, w, h);
        return rgb;
    }

    /** A copy scaled to the given size; RgbImage returns itself for equal sizes. */
    public GameContext resize(int width, int height) {
        return scaled(width, height);
    }

    public DialogIcon scaled(int width, int height) {
        int w = getWidth(), h = getHeight();
        int[] scaled = new int[width * height];
        // row is scratch space for one source row. Note that scaleRgb takes the height before the
        // width.
        scaleRgb(w, h, height, width, new int[w], scaled, getPixels());
        return new DialogIcon(painter().createImage(scaled, width, height));
    }

    /** Rotated about its centre by a multiple of 90 degrees (other angles by nearest sampling). */
    public GameContext rotate(int degrees) {
        return new DialogIcon(painter().rotateImage(image, degrees));
    }

    public GraphicsContext getGraphics() {
        return new GraphicsContext(painter().getImageGraphics(image));
    }

    /** Draws this image at x, y; source is the native image (null for pixel images). */
    protected void draw(GraphicsContext g, Object source, int x, int y) {
        g.drawNative(source, x, y);
    }

    final void scaleRgb(int srcW, int srcH, int dstH, int dstW, int[] row, int[] out) {
        scaleRgb(srcW, srcH, dstH, dstW, row, out, getPixels());
    }

    /** Nearest-neighbour scaling of src (srcW x srcH) into out (dstW x dstH), a row at a time. */
    static void scaleRgb(int srcW, int srcH, int dstH, int dstW, int[] row, int[] out, int[] src) {
        for (int y = 0; y < dstH; y++) {
            // Source row is y * srcH / dstH. For example, srcH 10 and dstH 4 pick rows 0, 2, 5 and
            // 7.
            System.arraycopy(src, (y * srcH / dstH) * srcW, row, 0, srcW);
            for (int x = 0; x < dstW; x++) {
                // Source column x * srcW / dstW stays below srcW because x < dstW.
                out[y * dstW + x] = row[x * srcW / dstW];
            }
        }
    }
}

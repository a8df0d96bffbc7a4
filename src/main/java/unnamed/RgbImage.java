/*
 * Wraps a packed pixel array, row-major with width values per row, as an image. The constructor
 * keeps the caller's array itself, so getPixels returns that same array and writes to it show on
 * later draws. Resizing scales through scaleRgb into a new array, either as a new image or by
 * replacing this one's fields; rotate and getGraphics always throw.
 */
package unnamed;

public final class RgbImage extends GameContext {
    private int width;
    private int height;
    private int[] pixels;
    private boolean mutable;

    public RgbImage(int[] pixels, int width, int height) {
        super(null);
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public final GameContext resize(int newWidth, int newHeight) {
        int oldWidth = this.width;
        int oldHeight = this.height;
        // An unchanged size returns this same image rather than a copy.
        if (oldWidth == newWidth && oldHeight == newHeight) {
            return this;
        } else {
            // scaleRgb gets a one-row buffer of the old width and the full target array.
            int[] buf = new int[oldWidth];
            int[] scaled = new int[newWidth * newHeight];
            this.scaleRgb(oldWidth, oldHeight, newHeight, newWidth, buf, scaled);
            return new RgbImage(scaled, newWidth, newHeight);
        }
    }

    public final void resizeInPlace(int newWidth, int newHeight) {
        int oldWidth = this.width;
        int oldHeight = this.height;
        if (oldWidth != newWidth || oldHeight != newHeight) {
            int[] buf = new int[oldWidth];
            int[] scaled = new int[newWidth * newHeight];
            this.scaleRgb(oldWidth, oldHeight, newHeight, newWidth, buf, scaled);
            width = newWidth;
            height = newHeight;
            pixels = scaled;
        }
    }

    public final GameContext rotate(int angle) {
        throw new RuntimeException("The rotate method is not supported by RGB images at the moment");
    }

    public final GraphicsContext getGraphics() {
        throw new RuntimeException("RGBImage objects can't be modified via graphics");
    }

    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Copies a w by h block starting at (srcX, srcY) into dest, rows packed w apart from
     * destOffset; with width 10, srcX 2, srcY 3 and w 4, row 0 reads from index 32 and row 1 from
     * 42. A block reaching past either array throws ArrayIndexOutOfBoundsException.
     */
    final void copyRegion(int[] dest, int destOffset, int srcX, int srcY, int w, int h) {
        int stride = this.width;
        int srcBase = srcY * stride + srcX;

        for (int row = 0; row < h; row++) {
            int dstRow = row * w;
            for (int col = 0; col < w; col++) {
                dest[destOffset + dstRow + col] = pixels[srcBase + col];
            }
            srcBase += stride;
        }
    }

    protected final void draw(GraphicsContext graphics, Object source, int x, int y) {
        // The last argument is the inverse of mutable, which is false until setMutable changes it.
        graphics.drawRGB(this.pixels, x, y, this.width, this.height, !this.mutable);
    }

    public final void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}

/*
 * Carries the painter's drawing, image, font and input calls out on MIDP: graphics arrive as plain
 * Objects and are cast to lcdui Graphics, images are lcdui Images, and fonts are lcdui Fonts with
 * null meaning the default font. The canvas is made on the first getView call, which also sets up
 * the shared GraphicsContext and the target Graphics used by drawComponent and the font calls.
 * Key, size and visibility callbacks are queued on the DisplayManager as events, while pointer
 * callbacks go straight to the engine's own handlers. Painted frames reach the screen only through
 * endFrame or repaintRegion, and only while the canvas is shown.
 */
package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Painter over MIDP: draws with lcdui Graphics, Font and Image on a GameView canvas, and
 * passes the canvas's key, pointer, size and visibility events to the DisplayManager.
 */
public final class GameEngine extends Painter {

    /**
     * Made lazily; reach it through getView so it exists before use.
     */
    private GameView view;

    /**
     * Null until getView or setTarget runs, so drawComponent, setFontFace and getFontSize need one
     * of them first.
     */
    private Graphics target;

    final GameView getView() {
        if (view == null) {
            view = new GameView(this);
            view.setFullScreenMode(true);
            setGraphics(new GraphicsContext(view.getGraphics()));
            target = view.getGraphics();
        }
        return view;
    }

    public static void keyPressed(int keyCode) {
        // The key code travels as the first event argument; the second is unused and 0.
        DisplayManager.getInstance().post(DisplayManager.KEY_PRESSED, keyCode, 0);
    }

    public static void keyReleased(int keyCode) {
        DisplayManager.getInstance().post(DisplayManager.KEY_RELEASED, keyCode, 0);
    }

    public static void pointerPressed(GameEngine engine, int x, int y) {
        // Pointer events skip the event queue and go to the engine's handlers at once.
        engine.onPointerPress(x, y);
    }

    public static void pointerDragged(GameEngine engine, int x, int y) {
        engine.onPointerDrag(x, y);
    }

    public static void pointerReleased(GameEngine engine, int x, int y) {
        engine.onPointerUp(x, y);
    }

    public static void sizeChanged(int w, int h) {
        DisplayManager.getInstance().post(DisplayManager.SIZE_CHANGED, w, h);
    }

    public static void showNotify() {
        DisplayManager.getInstance().post(DisplayManager.SHOW, 0, 0);
    }

    public static void hideNotify() {
        DisplayManager.getInstance().post(DisplayManager.HIDE, 0, 0);
    }

    private static Graphics nativeGraphics(Object g) {
        return (Graphics) g;
    }

    public final void setTarget(Object g) {
        target = (Graphics) g;
    }

    public final int getWidth() {
        return getView().getWidth();
    }

    public final int getHeight() {
        return getView().getHeight();
    }

    /** Shows what was painted; nothing while the canvas is not shown (it would wait for it). */
    public final void endFrame() {
        if (getView().isShown()) {
            getView().flushGraphics();
        }
    }

    public final void repaintRegion(int x, int y, int w, int h) {
        if (getView().isShown()) {
            // Flushes only the given rectangle, and likewise not while the canvas is hidden.
            getView().flushGraphics(x, y, w, h);
        }
    }

    public final void drawComponent(Component c, int x, int y, String text) {
        // A fresh context over the target on every call, using the component's style font and
        // foreground colour, drawn at x, y.
        GraphicsContext g = new GraphicsContext(target);
        g.setFont(c.getStyle().getFont());
        g.setColor(c.getStyle().getFgColor());
        g.drawString(text, x, y);
    }

    private static void rectBetween(Graphics g, int x1, int y1, int x2, int y2, boolean fill) {
        // Corners may come in any order; for (5,5) and (2,8) the box is x 2, y 5, w 3, h 3.
        // Filling adds 1 so both corner pixels are covered (4 by 4), as lcdui drawRect already
        // spans w + 1 pixels.
        int x = Math.min(x1, x2), y = Math.min(y1, y2), w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
        if (fill) {
            g.fillRect(x, y, w + 1, h + 1);
        } else {
            g.drawRect(x, y, w, h);
        }
    }

    public final void fillRect(Object g, int x1, int y1, int x2, int y2) {
        rectBetween(nativeGraphics(g), x1, y1, x2, y2, true);
    }

    public final void drawRect(Object g, int x1, int y1, int x2, int y2) {
        rectBetween(nativeGraphics(g), x1, y1, x2, y2, false);
    }

    public final void drawGradientRect(Object g, int x1, int y1, int x2, int y2) {
        // The gradient runs from the current colour to white across the box between the corners.
        drawGradientStrip(g, getColor(g), 0xffffff, x1, y1, x2 - x1, y2 - y1);
    }

    public final void fillGradientRect(Object g, int x1, int y1, int x2, int y2) {
        drawGradientLine(g, getColor(g), 0xffffff, x1, y1, x2 - x1, y2 - y1, false);
    }

    public final void drawArc(Object g, int x, int y, int w, int h, int start, int arc) {
        nativeGraphics(g).drawArc(x, y, w, h, start, arc);
    }

    public final void fillArc(Object g, int x, int y, int w, int h, int start, int arc) {
        nativeGraphics(g).fillArc(x, y, w, h, start, arc);
    }

    /** Outlines the w by h rectangle at x, y. */
    public final void outlineRect(Object g, int x, int y, int w, int h) {
        // Takes a size rather than a second corner, unlike drawRect.
        nativeGraphics(g).drawRect(x, y, w, h);
    }

    public final void drawString(Object g, String s, int x, int y) {
        nativeGraphics(g).drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawTextObject(Object g, Object value, int x, int y) {
        drawString(g, String.valueOf(value), x, y);
    }

    public final void drawImageAt(Object g, Object im) {
        nativeGraphics(g).drawImage((Image) im, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawLine(Object g, int x1, int y1, int x2, int y2) {
        nativeGraphics(g).drawLine(x1, y1, x2, y2);
    }

    public final void setColor(Object g, int color) {
        nativeGraphics(g).setColor(color);
    }

    public final int getColor(Object g) {
        return nativeGraphics(g).getColor();
    }

    public final void setFontFace(int face) {
        // Only the face can change; style stays plain and size medium.
        target.setFont(javax.microedition.lcdui.Font.getFont(face, javax.microedition.lcdui.Font.STYLE_PLAIN,
                javax.microedition.lcdui.Font.SIZE_MEDIUM));
    }

    public final int getFontSize() {
        return target.getFont().getSize();
    }

    public final Object loadImageFromPath(String path) {
        try {
            // A path that fails to load gives a blank 1 by 1 image instead of an exception, as do
            // the stream and byte loaders below.
            return Image.createImage(path);
        } catch (Exception e) {
            return Image.createImage(1, 1);
        }
    }

    public final Object loadImageFromStream(InputStream in) {
        try {
            return Image.createImage(in);
        } catch (Exception e) {
            return Image.createImage(1, 1);
        }
    }

    /** Draws length lines of the colours in out, one a column (vertical) or a row. */
    public final void drawLinesArray(Object g, int[] colors, int x, int y, int size, int length, boolean isVertical) {
        // Each colour draws one line size pixels long; vertical lines step across x, so size 10 at
        // x 0 fills columns 0 to length - 1 from y to y + 9.
        for (int i = 0; i < length; i++) {
            setColor(g, colors[i]);
            if (isVertical) {
                drawLine(g, x + i, y, x + i, y + size - 1);
            } else {
                drawLine(g, x, y + i, x + size - 1, y + i);
            }
        }
    }

    public final Object createImage(int[] rgb, int width, int height) {
        // The last argument makes lcdui keep the alpha in the top byte of each pixel.
        return Image.createRGBImage(rgb, width, height, true);
    }

    public final Object createImageBuffer(int width, int height) {
        // lcdui rejects sizes of 0 or less, so each side is at least 1.
        return Image.createImage(Math.max(1, width), Math.max(1, height));
    }

    public final Object decodeImage(byte[] data, int offset) {
        try {
            // Decodes from offset to the end of the array.
            return Image.createImage(data, offset, data.length - offset);
        } catch (Exception e) {
            return Image.createImage(1, 1);
        }
    }

    public final int getImageWidth(Object image) {
        return ((Image) image).getWidth();
    }

    public final int getImageHeight(Object image) {
        return ((Image) image).getHeight();
    }

    public final Object createSubImage(Object image, int left, int top) {
        Image i = (Image) image;
        // Crops from left, top to the image's bottom right corner, untransformed.
        return Image.createImage(i, left, top, i.getWidth() - left, i.getHeight() - top, Sprite.TRANS_NONE);
    }

    /** Reads the w by h pixels at x, y of the image into rgb from offset. */
    public final void getRGB(Object image, int[] rgb, int offset, int x, int y, int w, int h) {
        ((Image) image).getRGB(rgb, offset, w, x, y, w, h);
    }

    public final int[] getPixelData(int size) {
        return new int[size];
    }

    public final Object getImageGraphics(Object image) {
        return ((Image) image).getGraphics();
    }

    public final int getKeyAction(int keyCode) {
        try {
            // getGameAction throws for codes it does not know; those map to 0, which matches no
            // game action.
            return getView().getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public final Object createGraphicsBuffer() {
        // An offscreen image the size of the canvas; only its Graphics is returned.
        return Image.createImage(getWidth(), getHeight()).getGraphics();
    }

    public final int getNumColors() {
        // Counts the colours of the display belonging to the MIDlet that DisplayManager holds.
        return javax.microedition.lcdui.Display.getDisplay(DisplayManager.getInstance().getMidlet()).numColors();
    }

    public final int getScreenWidth() {
        return getWidth();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    public final boolean isTouchEnabled() {
        return getView().hasPointerEvents();
    }

    private static javax.microedition.lcdui.Font nativeFont(Object font) {
        return font == null ? javax.microedition.lcdui.Font.getDefaultFont() : (javax.microedition.lcdui.Font) font;
    }

    public final int getCharsWidth(Object font, char[] ch, int offset, int len) {
        return nativeFont(font).charsWidth(ch, offset, len);
    }

    /** The width of the text; no text (null) is 0 wide. */
    public final int getStringWidth(Object font, String s) {
        return s == null ? 0 : nativeFont(font).stringWidth(s);
    }

    public final int getCharWidth(Object font, char c) {
        return nativeFont(font).charWidth(c);
    }

    public final int getFontStyle(Object font) {
        return nativeFont(font).getStyle();
    }

    public final Object createFont(int face, int style, int size) {
        return javax.microedition.lcdui.Font.getFont(face, style, size);
    }

    public final int getFontAscent(Object font) {
        return nativeFont(font).getBaselinePosition();
    }

    public final int getFontDescent(Object font) {
        // Descent is the part below the baseline: height 16 with baseline 13 gives 3.
        return nativeFont(font).getHeight() - nativeFont(font).getBaselinePosition();
    }

    public final int getFontHeightOf(Object font) {
        return nativeFont(font).getHeight();
    }

    public final int getFontLeading(Object font) {
        // lcdui fonts expose no leading, so 0 is reported.
        return 0;
    }

    static Canvas canvas(GameEngine e) {
        // Creates the canvas on first call, as getView does.
        return e.getView();
    }
}

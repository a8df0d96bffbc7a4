/*
 * Defines the toolkit's device-independent drawing layer. Subclasses supply the drawing
 * primitives, images and fonts, and this class builds triangles, gradients and rotations from
 * them. It also runs the repaint queue: enqueuePaint adds items under the shared static lock and
 * wakes a waiting thread. flushPaintQueue then swaps the queue out, paints each item and reports
 * one dirty rectangle through repaintRegion. Pointer events are written into one-element buffers
 * and passed to PointerDispatcher, with small early drags held back. setSyncLock must be called
 * before either queue method, since both synchronize on that lock.
 */
package unnamed;

import java.io.InputStream;

public abstract class Painter {

  private Menu screen;

  /**
   * Shared by every painter. Each enqueue wakes a thread that is waiting on this object.
   */
  private static Object syncLock;

  /**
   * Two fixed arrays of 50 entries, swapped by flushPaintQueue. At most 50 distinct items can wait
   * at once; any more are dropped.
   */
  private Paintable[] paintQueue = new Paintable[50];
  private Paintable[] spareQueue = new Paintable[50];
  private int paintQueueSize = 0;

  private GraphicsContext graphics;

  public static void setSyncLock(Object syncLock) {
    Painter.syncLock = syncLock;
  }

  public static Object getSyncLock() {
    return syncLock;
  }

  /**
   * The value 1.0 in 16.16 fixed point, which is 1 << 16.
   */
  public int getFixedPointOne() {
    return 65536;
  }

  public abstract void setTarget(Object g);
  
  public final void setScreen(Menu screen) {
    this.screen = screen;
  }

  public final Menu getScreen() {
    return screen;
  }

  public final void setGraphics(GraphicsContext graphics) {
    this.graphics = graphics;
  }

  public final boolean hasPendingPaints() {
    return (paintQueueSize != 0);
  }

  public void onPause() {
  }

  public void onLayout(int x) {
  }

  public void onShow() {
  }

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void endFrame();

  public void onHide() {
  }

  public abstract void drawComponent(Component com, int x, int y, String text);

  /**
   * Only a row strictly between the edge's end rows counts. Rows landing exactly on a vertex are
   * left to the endpoint pass in fillTriangle.
   */
  private boolean computeIntersection(Object g, int y, int x1, int x2, int y1, int y2, int[] nodeX, int nodeXLength) {
    if( (y>y1 && y<y2) || (y>y2 && y<y1) ) {
      if(y1 == y2) {
        //horizontal - call fillRect and don't add intersection
        fillRect(g, x1, y, x2, y);
        return false;
      } else {
        // Example: the edge from (0,0) to (10,10) at row 4 gives x = 0 + 4*10/10 = 4. Integer
        // division truncates toward zero.
        nodeX[nodeXLength] = x1 + (y-y1)*(x2-x1)/(y2-y1);
        return true;
      }
    }
    return false;
  }

  public void fillTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) {
    int[] xs = {
      x1, x2, x3
    };
    int[] ys = {
      y1, y2, y3
    };
    int numPoints = 3;
    // Each vertex on a row can add two nodes (a flat triangle adds six).
    final int[] nodeX = new int[numPoints * 2];

    //  Get polygon Y Max and Min.
    int maxY = ys[0];
    int minY = ys[0];

    for (int i = 0; i < numPoints; i++) {
      if (ys[i] > maxY) {
        maxY = ys[i];
      }

      if (ys[i] < minY) {
        minY = ys[i];
      }
    }

    /*  Loop through the rows of the image. */
    for (int pixelRow = minY; pixelRow <= maxY; pixelRow++) {

      // Example: for the points (0,0), (10,10) and (0,10) at row 5, edge 0-1 gives 5 and edge 2-0
      // gives 0. No vertex lies on that row, so the row is filled from 0 to 5.
      int nodes = 0;

      /*  Build a list of nodes. */
      for (int i = 1; i < numPoints; i++) {
        if (computeIntersection(g, pixelRow, xs[i - 1], xs[i], ys[i - 1], ys[i], nodeX, nodes)) {
          nodes++;
        }
      }

      // closing edge from the last point back to the first
      if (computeIntersection(g, pixelRow, xs[2], xs[0], ys[2], ys[0], nodeX, nodes)) {
        nodes++;
      }

      //  Add the endpoints of the polygon as nodes as well.
      for (int i = 0; i < numPoints; i++) {
        if (pixelRow == ys[i]) {
          nodeX[nodes] = xs[i];

          // A positive product means both neighbours lie on the same side of the row, so the
          // vertex is a peak or a valley. It is added twice, giving a one-point span that keeps
          // the nodes correctly paired.
          if ((ys[i] - ys[(i + 1) % numPoints]) * (ys[i] - ys[((i + numPoints) - 1) % numPoints]) > 0) {
            nodeX[nodes + 1] = xs[i];
            nodes += 2;
          } else if (ys[i] == ys[(i + 1) % numPoints]) { // if horizontal

            // Call fillrect here to fill in the line for horizontal segments
            fillRect(g, xs[i], ys[i], xs[(i + 1) % numPoints], ys[(i + 1) % numPoints]);

            // Possible triangle on top of horizontal.  Add second node point.
            if ((ys[(i + 1) % numPoints] - ys[(i + 2) % numPoints]) *
                    (ys[i] - ys[(i + numPoints - 1) % numPoints]) <= 0) {
              nodeX[nodes + 1] = xs[i];
              nodes += 2;
            } else {
              nodes++;
            }
          } else {
            nodes++;
          }
        }
      }

      /*  Sort the nodes, via a simple Bubble sort. */
      for (int i = 0; i < nodes; i++) {
        // An exchange sort into ascending x, so that nodes pair up from left to right.
        for (int j = i; j < nodes; j++) {
          if (nodeX[j] < nodeX[i]) {
            // Swap
            int swap = nodeX[i];
            nodeX[i] = nodeX[j];
            nodeX[j] = swap;
          }
        }
      }

      /*  Fill the pixels between node pairs. */
      for (int i = 1; i < nodes; i = i + 2) {
        fillRect(g, nodeX[i - 1], pixelRow, nodeX[i], pixelRow);
      }
    }
  }

  public void drawSeparator(Object g, Object renderableItem, int startX, int y, int width) {
  }

  public abstract void fillRect(Object g, int x1, int y1, int x2, int y2);

  public abstract void drawGradientRect(Object g, int x1, int y1, int x2, int y2);

  public abstract void fillGradientRect(Object g, int x1, int y1, int x2, int y2);

  public final void drawGradientStrip(Object g, int startColor, int endColor, int x, int y, int width, int height) {

    // Colours are packed as 0xRRGGBB, and each channel is taken out with a shift and a mask.
    int r1 = (startColor >> 16) & 0xff;
    int g1 = (startColor >> 8) & 0xff;
    int b1 = (startColor) & 0xff;

    int r2 = (endColor >> 16) & 0xff;
    int g2 = (endColor >> 8) & 0xff;
    int b2 = (endColor) & 0xff;

    // The caller's colour is saved here and put back after drawing.
    int prevColor = getColor(g);

    // The starting height is the step count. The first pass gets the full end colour (step h of
    // h), and later passes move toward startColor as height shrinks.
    int h = height;

    // Each pass moves x and y in by one and shrinks width and height by two. It stops once either
    // size reaches zero or below.
    while ((width > 0) && (height > 0)) {

      // Example: a height of 10 gives passes at heights 10, 8, 6, 4 and 2. These use fractions
      // 10/10 down to 2/10 of the way from startColor to endColor, outermost first.
      setBlendedColor(g, r1, g1, b1, r2, g2, b2, h, height);
      outlineRect(g, x, y, width, height);
      x++;
      y++;
      height -= 2;
      width -= 2;
    }
    setColor(g, prevColor);
  }

  public final void drawGradientLine(Object g, int startColor, int endColor, int x, int y, int width, int height,
          boolean isVertical) {

    int r1 = (startColor >> 16) & 0xff;
    int g1 = (startColor >> 8) & 0xff;
    int b1 = (startColor) & 0xff;

    int r2 = (endColor >> 16) & 0xff;
    int g2 = (endColor >> 8) & 0xff;
    int b2 = (endColor) & 0xff;

    int prevColor = getColor(g);

    // When isVertical is set, width counts one-pixel columns of the given height. Otherwise height
    // counts rows of the given width.
    if (isVertical) {
      // Step i blends i/width of the way, so the first line is exactly startColor and the last
      // stops one step short of endColor.
      for (int i = 0; i < width; i++) {
        setBlendedColor(g, r1, g1, b1, r2, g2, b2, width, i);

        fillRect(g, x + i, y, x + i, y + height);
      }
    } else {

      // Example: a height of 4 draws rows at fractions 0, 1/4, 2/4 and 3/4.
      for (int i = 0; i < height; i++) {
        setBlendedColor(g, r1, g1, b1, r2, g2, b2, height, i);

        fillRect(g, x, y + i, x + width, y + i);
      }
    }
    setColor(g, prevColor);
  }

  private void setBlendedColor(Object g, int r1, int g1, int b1, int r2, int g2, int b2, int length, int i) {
    int red = interpolateChannel(r1, r2, length, i);
    int green = interpolateChannel(g1, g2, length, i);
    int blue = interpolateChannel(b1, b2, length, i);

    // Each channel is masked to 8 bits before being packed into 0xRRGGBB.
    int color = ((red << 16) & 0xff0000) | ((green << 8) & 0x00ff00) | (blue & 0xff);
    setColor(g, color);
  }

  private static int interpolateChannel(int srcColor, int dstColor,
          int numBlendSteps, int curBlendStep) {
    if (srcColor == dstColor) {
      return srcColor;
    }

    // Moves the fraction curBlendStep / numBlendSteps of the gap, truncated. Example: going from 0
    // to 255 at step 1 of 4 gives 63.
    int curr = (int) ((Math.abs(srcColor - dstColor) * ((float) curBlendStep / (float) numBlendSteps)));
    int val;
    if (srcColor > dstColor) {
      val = srcColor - curr;
    } else {
      val = srcColor + curr;
    }
    return val;
  }

  public abstract void drawArc(Object g, int x1, int y1, int x2, int y2, int startAngle, int endAngle);

  public abstract void fillArc(Object g, int x1, int y1, int x2, int y2, int startAngle, int endAngle);

  public abstract void outlineRect(Object g, int x, int y, int width, int height);

  public abstract void drawString(Object g, String value, int x1, int y1);

  public abstract void drawTextObject(Object g, Object value, int x1, int y1);

  public abstract void drawImageAt(Object g, Object im);

  public abstract void drawRect(Object g, int x1, int y1, int x2, int y2);

  public abstract void drawLine(Object g, int x1, int y1, int x2, int y2);

  public abstract void setColor(Object g, int color);

  public abstract int getColor(Object g);

  public abstract void setFontFace(int face);

  public abstract int getFontSize();

  public abstract Object loadImageFromPath(String path);

  public abstract Object loadImageFromStream(InputStream input);

  public abstract void drawLinesArray(Object g, int[] colors, int x, int y, int size, int length, boolean isVertical);

  public abstract Object createImage(int[] color, int width, int height);

  public abstract Object createImageBuffer(int width, int height);

  public boolean supportsTransparency() {
    return false;
  }

  public abstract Object decodeImage(byte[] input, int offset);

  public abstract int getImageWidth(Object image);

  public abstract int getImageHeight(Object image);

  public abstract Object createSubImage(Object image, int left, int top);

  public abstract void getRGB(Object image, int[] pixels, int offset, int x, int y, int width, int height);

  public boolean isDoubleBuffered() {
    return false;
  }

  public abstract int[] getPixelData(int screenSize);

  public final Object rotateImage(Object image, int degrees) {
    int w = getImageWidth(image);
    int h = getImageHeight(image);
    // The source and the result share the same width and height, so any corners turned outside the
    // frame are lost.
    int[] src = new int[w*h];

    int[] dst = new int[src.length];
    this.getRGB(image, src, 0, 0, 0, w, h);

    // The centre of the middle pixel(s), so a half turn maps column 0 onto column w - 1.
    double dCentreX = (w - 1) / 2.0;
    double dCentreY = (h - 1) / 2.0;

    double theta = Math.toRadians(-degrees);
    double cosTheta = Math.cos(theta);
    double sinTheta = Math.sin(theta);

    // Each result pixel takes the source pixel found by turning its position the other way. Result
    // pixels whose source falls outside the image stay 0.
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        int dx = roundToInt(cosTheta * (x - dCentreX) - sinTheta * (y - dCentreY) + dCentreX);
        int dy = roundToInt(sinTheta * (x - dCentreX) + cosTheta * (y - dCentreY) + dCentreY);
        if ((dx >= 0) && (dy >= 0) && (dx < w) && (dy < h)) {
          int idx = dx + dy * w;
          if ((idx >= 0) && (idx < dst.length)) {
            dst[x + y * w] = src[idx];
          }
        }
      }
    }
    return createImage(dst, w, h);
  }

  private static int roundToInt(double d) {
    double floor = Math.floor(d);
    double ceil = Math.ceil(d);
    // Ties go to the floor: 2.5 gives 2 and -2.5 gives -3.
    if (ceil - d < d - floor) {
      return (int) ceil;
    }
    return (int) floor;
  }

  public abstract void repaintRegion(int x1, int y1, int x2, int y2);

  public final void enqueuePaint(Paintable component) {
    // An identity check, so an item that is already waiting is not added twice.
    synchronized (syncLock) {
      for (int j = 0; j < paintQueueSize; j++) {
        if (paintQueue[j] == component) {
          return;
        }
      }

      // When the queue is full, the request is logged and dropped, and the item is not painted in
      // the next flush.
      if (paintQueueSize >= paintQueue.length) {

        Log.logDebug("LWUITImplementation.repaint() - Warning paint queue size exceeded, please watch the amount of repaint calls.");

        return;
      }

      paintQueue[paintQueueSize] = component;
      paintQueueSize++;
      // Wakes one thread waiting on the lock.
      syncLock.notify();
    }
  }

  public final void flushPaintQueue() {
    int localPaintQSize;
    synchronized (syncLock) {
      // The arrays are swapped under the lock, so new requests fill a fresh queue while this batch
      // paints outside the lock.
      localPaintQSize = paintQueueSize;
      Paintable[] temp = paintQueue;
      paintQueue = spareQueue;
      spareQueue = temp;
      paintQueueSize = 0;
    }

    if (localPaintQSize > 0) {
      GraphicsContext g = this.graphics;

      // The dirty bounds start inverted, with the minimum at the far edge and the maximum at 0, so
      // the first painted item sets them.
      int clipX1 = getWidth();
      int clipY1 = getHeight();

      int clipX2 = 0, clipY2 = 0;

      for (int j = 0; j < localPaintQSize; j++) {
        Paintable current = spareQueue[j];
        // Entries are cleared as they are used, so the spare array keeps no references afterwards.
        spareQueue[j] = null;

        // The translation and clip are reset before each item, so one item's settings never carry
        // over to the next.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());

        if (current instanceof Component) {

          Component comp = (Component) current;
          Rect clip = comp.getClipBounds();
          // A component's stored clip applies to this paint only and is cleared afterwards.
          if (clip != null) {
            g.setClip(clip.getX(), clip.getY(), clip.getSize().getWidth(), clip.getSize().getHeight());
            comp.setClipBounds(null);
          }

          comp.paintComponent(g);
          int paintX = comp.getX() + comp.getOriginX();
          clipX1 = Math.min(paintX, clipX1);
          clipX2 = Math.max(paintX + comp.getWidth(), clipX2);

          int paintY = comp.getY() + comp.getOriginY();
          clipY1 = Math.min(paintY, clipY1);
          clipY2 = Math.max(paintY + comp.getHeight(), clipY2);
        } else {

          // Any item that is not a component widens the dirty area to the whole screen.
          clipX2 = getWidth();
          clipY2 = getHeight();

          clipX1 = clipY1 = 0;
          current.paint(g);
        }
      }

      // Passed as x, y, width and height. Example: components at (10,20) sized 30x40 and at (50,5)
      // sized 10x10 give 10, 5, 50, 55.
      repaintRegion(clipX1, clipY1, clipX2 - clipX1, clipY2 - clipY1);

    }
  }

  /**
   * The number of drag events since the last press. 0 means none yet, and 8 or more means drags
   * are passed on.
   */
  private int dragPhase = 0;
  private int startX = 0;
  private int startY = 0;

  /**
   * The percentage of screen width or height that a drag must move before it is passed on early.
   */
  private int dragThreshold = 3;

  protected final void onPointerPress(int x, int y){
    xBuffer[0] = x;
    yBuffer[0] = y;
    
    // Each press starts a new drag sequence.
    dragPhase = 0;
    PointerDispatcher.getInstance().dispatchPress(xBuffer, yBuffer);
  }

  protected final void onPointerDrag(int x, int y) {

    xBuffer[0] = x;
    yBuffer[0] = y;

    boolean dispatch = false;

    if (dragPhase == 0) {
      //first drag contact - we'll skip this drag but record points
      startX = xBuffer[0];
      startY = yBuffer[0];
      dragPhase++;
    } else {
      dragPhase++;
      // Example on a 240-pixel-wide screen: the threshold is 2.4*3 = 7.2 pixels. A drag 8 pixels
      // sideways from the first drag point is passed on at once; otherwise drags are passed on
      // from the eighth drag event onward.
      if (dragPhase > 7) {
        dispatch = true;
      } else if ((getWidth() / 100f) * dragThreshold <= Math.abs(startX - xBuffer[0])) {
        // Jumping to 8 keeps every later drag in this sequence passed on.
        dragPhase = 8;
        dispatch = true;
      } else if ((getHeight() / 100f) * dragThreshold <= Math.abs(startY - yBuffer[0])) {
        dragPhase = 8;
        dispatch = true;
      }
    }

    if (dispatch) {
      PointerDispatcher.getInstance().dispatchDrag(xBuffer, yBuffer);
    }
  }

  protected final void onPointerUp(int x, int y) {
    
    xBuffer[0] = x;
    yBuffer[0] = y;
    
    PointerDispatcher.getInstance().dispatchRelease(xBuffer, yBuffer);
  }
  

  /**
   * One-element buffers reused for every pointer event; their contents are overwritten by the next
   * event.
   */
  private int[] xBuffer = new int[1];
  private int[] yBuffer = new int[1];

  public abstract Object getImageGraphics(Object image);

  public abstract int getKeyAction(int keyCode);

  public abstract Object createGraphicsBuffer();

  public abstract int getNumColors();

  public abstract int getScreenWidth();

  public abstract int getScreenHeight();

  public abstract boolean isTouchEnabled();

  public abstract int getCharsWidth(Object fnt, char[] ch, int offset, int len);

  public abstract int getStringWidth(Object fnt, String s);

  public abstract int getCharWidth(Object fnt, char c);

  public abstract int getFontStyle(Object fnt);

  public abstract Object createFont(int face, int style, int size);

  public abstract int getFontAscent(Object font);

  public abstract int getFontDescent(Object font);

  public abstract int getFontHeightOf(Object font);

  public abstract int getFontLeading(Object font);

  public void onFocusLost() {
  }
}

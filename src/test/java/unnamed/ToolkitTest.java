/*
 * Lays out plain components in containers of a set size and checks their positions, sizes and
 * painted pixels, with BidiUtils, the painter, the tab bar and a ticker tested alongside. The
 * @BeforeClass hook boots the emulated device once for the whole class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import testkit.Emu;

/** Layout rules on plain components (fonts need the emulated device). */
public class ToolkitTest {

    @BeforeClass public static void boot() {
        Emu.boot();
    }

    @Test public void fillerPlacesRegions() {
        Container c = new Container(new Filler());
        IconPanel north = new IconPanel("N"), center = new IconPanel("C");
        north.setPreferredHeight(10);
        c.add("North", north);
        c.add("Center", center);
        c.setWidth(100);
        c.setHeight(80);
        c.layoutChildren();
        // North gets its preferred height and the full width; Center gets the rest, 80 - 10 = 70,
        // starting at y 10.
        assertEquals(10, north.getHeight());
        assertEquals(100, north.getWidth());
        assertEquals(10, center.getY());
        assertEquals(70, center.getHeight());
    }

    @Test public void stackLayoutStacksChildren() {
        Container c = new Container(new StackLayout(2));
        IconPanel a = new IconPanel("a"), b = new IconPanel("b");
        a.setPreferredHeight(12);
        b.setPreferredHeight(7);
        c.add(a);
        c.add(b);
        c.setWidth(50);
        c.setHeight(40);
        c.layoutChildren();
        assertEquals(0, a.getY());
        // b starts just below a's 12 pixels, and both stretch to the full width.
        assertEquals(12, b.getY());
        assertEquals(50, b.getWidth());
        // inside padding, a container just tall enough still shows its last child whole
        c.getStyle().setPadding(10, 10, 5, 5);
        c.setHeight(39);
        c.layoutChildren();
        assertEquals(22, b.getY());
        assertEquals(7, b.getHeight());
        assertEquals(40, b.getWidth());
        // one pixel less: it keeps the part of it inside the padding
        c.setScrollable(false);
        c.setHeight(38);
        c.layoutChildren();
        // Without scrolling, at a height of 38 b is cut to 38 - 10 - 22 = 6.
        assertEquals(6, b.getHeight());
    }

    @Test public void stackLayoutSpacesByMargins() {
        Container row = new Container(new StackLayout(1));
        IconPanel a = new IconPanel("a"), b = new IconPanel("b");
        a.getStyle().setMargin(0, 0, 4, 6);
        row.add(a);
        row.add(b);
        row.setWidth(100);
        row.setHeight(20);
        row.layoutChildren();
        // The margins put 4 pixels before a and 6 after it, so b starts past a's width plus both
        // margins.
        assertEquals(4, a.getX());
        assertEquals(4 + a.getWidth() + 6, b.getX());
    }

    @Test public void bidiCaretFollowsRunReversal() {
        // "abc \u05D0" shows as "\u05D0 abc": the caret before 'a' is at visual index 2
        assertEquals(2, BidiUtils.visualIndex("abc \u05D0", 5, 0));
    }

    @Test public void wordsBeforeALinkKeepTheTextColour() {
        Image img = Image.createImage(200, 20);
        GraphicsContext g = new GraphicsContext(img.getGraphics());
        MessageLabel m = new MessageLabel("ab http://x", 1, 40);
        m.setWidth(200);
        m.setHeight(20);
        new EmoticonTheme(new ResourceFile()).paintRows(g, m);
        int w = m.getStyle().getFont().stringWidth("ab");
        int[] px = new int[w * 20];
        // Reads the columns from x 2 across the width of "ab" and all 20 rows; no pixel may have
        // the colour 0x0b68af, the one colour the test excludes for words before a link.
        img.getRGB(px, 0, w, 2, 0, w, 20);
        for (int i = 0; i < px.length; i++) {
            assertTrue((px[i] & 0xffffff) != 0x0b68af);
        }
    }

    @Test public void painterRotatesAboutTheCentreAndFillsFlatTriangles() {
        Painter p = DisplayManager.getInstance().getPainter();
        // A 2x1 image, blue then green in ARGB; a 180 degree turn about the centre swaps the two
        // pixels.
        Object r = p.rotateImage(p.createImage(new int[] {0xff0000ff, 0xff00ff00}, 2, 1), 180);
        int[] px = new int[2];
        p.getRGB(r, px, 0, 0, 0, 2, 1);
        assertEquals(0xff00ff00, px[0]);
        assertEquals(0xff0000ff, px[1]);
        // All three points share y 5; the call only has to finish without error on this flat
        // triangle.
        p.fillTriangle(Image.createImage(10, 10).getGraphics(), 1, 5, 4, 5, 8, 5);
    }

    @Test public void tabBarSitsWherePlaced() {
        TabbedContainer t = new TabbedContainer((byte) 2);
        // With 2 as the placement, the tab bar lies in the South region.
        assertEquals("South", t.getRegionOf(TabbedContainer.getTabBar(t)));
    }

    @Test public void scrollingLabelTicksOnceShown() throws InterruptedException {
        Menu menu = new Menu();
        IconPanel label = new IconPanel("a long line");
        // The ticker starts before the menu is shown; after the menu is shown and 150 ms pass, one
        // tick must move the offset from 0.
        label.startTicker(); // not shown yet
        menu.add(label);
        DisplayManager.getInstance().setCurrent(menu);
        Thread.sleep(150);
        menu.tickUpdatables();
        assertTrue(label.getScrollOffset() != 0);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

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
        Label north = new Label("N"), center = new Label("C");
        north.setPreferredHeight(10);
        c.add("North", north);
        c.add("Center", center);
        c.setWidth(100);
        c.setHeight(80);
        c.layoutChildren();
        assertEquals(10, north.getHeight());
        assertEquals(100, north.getWidth());
        assertEquals(10, center.getY());
        assertEquals(70, center.getHeight());
    }

    @Test public void stackLayoutStacksChildren() {
        Container c = new Container(new StackLayout(2));
        Label a = new Label("a"), b = new Label("b");
        a.setPreferredHeight(12);
        b.setPreferredHeight(7);
        c.add(a);
        c.add(b);
        c.setWidth(50);
        c.setHeight(40);
        c.layoutChildren();
        assertEquals(0, a.getY());
        assertEquals(12, b.getY());
        assertEquals(50, b.getWidth());
        // inside padding, a container just tall enough still shows its last child whole
        c.getStyle().setPadding(10, 10, 5, 5);
        c.setHeight(39);
        c.layoutChildren();
        assertEquals(22, b.getY());
        assertEquals(7, b.getHeight());
        assertEquals(40, b.getWidth());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import javax.microedition.midlet.MIDlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import testkit.Emu;

public class ToolkitTest {

    /** A MIDlet that only starts the toolkit. */
    public static class Host extends MIDlet {
        protected void startApp() {
            DisplayManager.getInstance().init(this);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    @BeforeClass public static void start() {
        Emu.startMidlet(Host.class.getName(), new HashMap<String, String>());
    }

    @AfterClass public static void stop() {
        Emu.stopMidlet();
    }

    private static void showAndWait(Menu m) {
        m.show();
        Emu.waitFor("screen shown", 5000, () -> DisplayManager.getInstance().getCurrent() == m);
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

    @Test public void dialogReturnsSoftKeyAction() throws Exception {
        final BaseDialog d = new BaseDialog("Q");
        Action ok = new Action("ok", 1), cancel = new Action("cancel", 2);
        d.addCommand(ok);
        d.addCommand(cancel);
        Thread presser = new Thread(() -> {
            Emu.waitFor("dialog shown", 5000, () -> DisplayManager.getInstance().getCurrent() == d);
            Emu.key(Emu.SOFT_RIGHT);
        });
        presser.start();
        assertEquals(ok, d.showDialog(20, 20, 10, 10, true, true));
        presser.join();
    }

    @Test public void listSelectionFollowsKeys() {
        Menu m = new Menu("list");
        final Form f = new Form(new Object[]{"a", "b", "c"});
        m.addComponent(f);
        showAndWait(m);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.waitFor("two down", 5000, () -> f.getSelectedIndex() == 2);
        Emu.key(Emu.UP);
        Emu.waitFor("one up", 5000, () -> f.getSelectedIndex() == 1);
        assertEquals("b", f.getSelectedItem());
    }

    @Test public void multiTapEntersText() {
        Menu m = new Menu("text");
        final InputField field = new InputField();
        field.setInputModeOrder(new String[]{"abc", "123"});
        m.addComponent(field);
        showAndWait(m);
        Emu.keys("44");
        Emu.key('3');
        Emu.key('#');
        Emu.key('7');
        Emu.waitFor("typed", 5000, () -> "hd7".equals(field.getText()));
    }

    @Test public void labelPaintsIntoImage() {
        Label l = new Label("");
        l.getStyle().setBgColor(0xff0000);
        l.setWidth(20);
        l.setHeight(10);
        DialogIcon img = DialogIcon.create(20, 10);
        l.paintFull(img.getGraphics());
        assertEquals(0xff0000, img.getPixels()[5 * 20 + 10] & 0xffffff);
    }
}

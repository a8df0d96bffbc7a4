package unnamed;

import java.util.Vector;
import javax.microedition.midlet.MIDlet;

/**
 * The toolkit's display: shows one Menu at a time on the painter's canvas and runs the event
 * thread, which takes the queued key, pointer and size events, paints the paint queue and ticks
 * the animations of the screen showing. invokeAndBlock keeps that thread serving events while a
 * task blocks. One instance (a PointerDispatcher).
 */
public class DisplayManager implements Runnable {

    /**
     * Event records are {type, a, b}. POINTER_DRAGGED and HIDE reach handle but do nothing.
     */
    static final int KEY_PRESSED = 1, KEY_RELEASED = 2, POINTER_PRESSED = 3, POINTER_DRAGGED = 4,
            POINTER_RELEASED = 5, SIZE_CHANGED = 6, SHOW = 7, HIDE = 8;

    private static PointerDispatcher instance;
    private static final Object LOCK = new Object();

    private MIDlet midlet;
    private Painter painter;
    private Menu current;
    private final Vector events = new Vector();
    private Thread edt;

    DisplayManager() {
    }

    public static DisplayManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                // The painter gets the same LOCK that guards the event queue, before the instance
                // exists.
                Painter.setSyncLock(LOCK);
                instance = new PointerDispatcher();
            }
            return instance;
        }
    }

    /** Starts the toolkit for the MIDlet: makes the canvas current and starts the event thread. */
    public final void init(MIDlet midlet) {
        this.midlet = midlet;
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(GameEngine.canvas((GameEngine) getPainter()));
        if (edt == null) {
            edt = new Thread(this);
            edt.start();
        }
    }

    public final MIDlet getMidlet() {
        return midlet;
    }

    public final Painter getPainter() {
        if (painter == null) {
            painter = ComponentFactory.create();
            ((GameEngine) painter).getView();
        }
        return painter;
    }

    /** The game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE...) of a key code, 0 for none. */
    public final int getKeyAction(int keyCode) {
        return getPainter().getKeyAction(keyCode);
    }

    public final Menu getCurrent() {
        return current;
    }

    /** Drops key presses not yet handled. */
    public final void clearKeys() {
        synchronized (LOCK) {
            events.removeAllElements();
        }
    }

    /** Shows the screen: lays it out at the canvas's size and paints it. */
    final void setCurrent(Menu menu) {
        Menu old = current;
        // The old screen is hidden only when it is a different screen. Re-showing the same screen
        // lays it out again without onHide.
        if (old != null && old != menu) {
            old.onHide();
        }
        current = menu;
        menu.setX(0);
        menu.setY(0);
        menu.setWidth(getPainter().getWidth());
        menu.setHeight(getPainter().getHeight());
        menu.layoutChildren();
        menu.onShow();
        menu.repaint();
    }

    final void post(int type, int a, int b) {
        synchronized (LOCK) {
            events.addElement(new int[]{type, a, b});
            // Wakes the event thread if it is waiting in step.
            LOCK.notify();
        }
    }

    private void handle(int[] e) {
        Menu m = current;
        // A size change or show lays the current screen out again at the canvas size.
        if (e[0] == SIZE_CHANGED || e[0] == SHOW) {
            if (m != null) {
                setCurrent(m);
            }
            return;
        }
        if (m == null) {
            return;
        }
        switch (e[0]) {
            case KEY_PRESSED:
                m.onKeyPressed(e[1]);
                break;
            case KEY_RELEASED:
                m.onKeyReleased(e[1]);
                break;
            case POINTER_PRESSED:
                m.onPointerPressed(e[1], e[2]);
                break;
            case POINTER_RELEASED:
                m.onPointerReleased(e[1], e[2]);
                break;
            default:
                break;
        }
    }

    /** One pass of the event thread: events, animations, then painting. */
    final void step(long wait) {
        int[] e = null;
        synchronized (LOCK) {
            // Sleeps only when there is no event and no pending paint; post cuts the wait short.
            if (events.isEmpty() && !getPainter().hasPendingPaints()) {
                try {
                    LOCK.wait(wait);
                } catch (InterruptedException ignored) {
                }
            }
            // One event per pass, so animations and painting run between events.
            if (!events.isEmpty()) {
                e = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
        }
        try {
            if (e != null) {
                handle(e);
            }
            if (current != null) {
                current.tickUpdatables();
            }
            getPainter().flushPaintQueue();
        } catch (RuntimeException ex) {
            Log.logError("event thread", ex);
        }
    }

    public final void run() {
        while (true) {
            step(50);
        }
    }

    final boolean isEventThread() {
        return Thread.currentThread() == edt;
    }

    /**
     * Runs the task and returns when it ends. On the event thread the task runs on a thread of
     * its own while this one goes on serving events.
     */
    public final void invokeAndBlock(Runnable task) {
        // Off the event thread the task simply runs in the caller.
        if (!isEventThread()) {
            task.run();
            return;
        }
        Thread t = new Thread(task);
        t.start();
        // The event thread keeps serving events, waiting up to 20 ms per pass, until the task's
        // thread ends.
        while (t.isAlive()) {
            step(20);
        }
    }

}

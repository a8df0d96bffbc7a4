package unnamed;

/**
 * A screen shown over the one before it, inset by margins, which shows through around it.
 * showDialog blocks the calling thread (on the event thread, events go on being
 * served meanwhile) until a command or dispose closes the dialog, and return the command chosen
 * (null when disposed without one). Choosing any command closes the dialog unless a listener
 * consumes it.
 */
public class BaseDialog extends Menu implements Runnable {

    private final Object lock = new Object();
    private Menu previous;
    private boolean open;
    private Action result;
    /**
     * Paints the screen shown before, set in showDialog, so it shows around the insets.
     */
    private final TilePainter under = new TilePainter(this, new TilePainter(this));
    private int tint = -1;

    public BaseDialog() {
        getContentPane().getStyle().setBgTransparency(255);
        getStyle().setRenderer(under);
    }

    public BaseDialog(String title) {
        this();
        setTitle(title);
    }

    /** The style of the dialog's frame (its content pane). */
    public final Style getDialogStyle() {
        return getContentPane().getStyle();
    }

    /** Colour laid translucently over the screen behind; -1 for none. */
    public final void setTintColor(int color) {
        tint = color;
    }

    public final void setCloseable(boolean closeable) {
    }

    public final void setLayer(int layer) {
    }

    /**
     * Shows the dialog inset by the margins and, when modal, waits until it closes and returns
     * the command chosen. includeTitle shows the title bar.
     */
    public final Action showDialog(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        // frame holds the insets in the order top, bottom, left, right.
        frame[0] = top;
        frame[1] = bottom;
        frame[2] = left;
        frame[3] = right;
        // The title can only be hidden here. A title bar already hidden stays hidden even when
        // includeTitle is true.
        getTitleBar().setVisible(includeTitle && getTitleBar().isVisible());
        Menu cur = DisplayManager.getInstance().getCurrent();
        // Showing again while already current keeps the earlier previous screen, so dispose never
        // returns to the dialog itself.
        previous = cur == this ? previous : cur;
        under.setLayer(previous);
        // Cleared so the command of an earlier showing is not returned. A non-modal call therefore
        // always returns null.
        result = null;
        open = true;
        super.show();
        if (modal) {
            DisplayManager.getInstance().invokeAndBlock(this);
        }
        return result;
    }

    /** Shows the dialog over the whole screen and waits for a command. */
    public void show() {
        showDialog(0, 0, 0, 0, true, true);
    }

    /** Waits until the dialog closes (the blocking half of showDialog). */
    public final void run() {
        // Ends when dispose clears open, or when the waiting thread is interrupted.
        synchronized (lock) {
            while (open) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void actionCommand(Action a) {
        // The result is set before listeners hear of the command, then the dialog closes.
        result = a;
        super.actionCommand(a);
        dispose();
    }

    /** Closes the dialog with the given command as its result. */
    public final void closeWithCommand(Action a) {
        result = a;
        dispose();
    }

    /** Closes the dialog and shows the screen it was shown over. */
    public final void dispose() {
        synchronized (lock) {
            // A second dispose returns here, so the previous screen is restored only once.
            if (!open) {
                return;
            }
            open = false;
            lock.notifyAll();
        }
        // The previous screen comes back only while the dialog is still the current screen.
        if (DisplayManager.getInstance().getCurrent() == this && previous != null) {
            previous.setActive(true); // shown again: takes keys (a screen under a submenu was deactivated)
            DisplayManager.getInstance().setCurrent(previous);
        }
    }

    public void paint(GraphicsContext g) {
        // Any negative tint means none. 0x80 alpha lays the colour at about half strength.
        if (tint >= 0) {
            g.setColor(tint);
            g.fillRectWithAlpha(0, 0, getWidth(), getHeight(), 0x80);
        }
        super.paint(g);
    }
}

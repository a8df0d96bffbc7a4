package unnamed;

import java.util.Vector;

/**
 * A focusable label that fire (or a tap) activates; activation tells the action listeners.
 */
public class ButtonBase extends IconPanel {

    private final Vector listeners = new Vector();

    public ButtonBase(String text, GameContext icon) {
        super(text);
        setIcon(icon);
        setFocusable(true);
        setName("Button");
    }

    public final void addActionListener(CommandListener l) {
        listeners.addElement(l);
    }

    /** Activates the button: repaints it and tells the listeners. */
    void toggle() {
        repaint();
        Command ev = new Command(this);
        // Listeners are called in the order added. The first one to consume the event stops the
        // rest.
        for (int i = 0; i < listeners.size() && !ev.isConsumed(); i++) {
            ((CommandListener) listeners.elementAt(i)).onEvent(ev);
        }
    }

    final void fire() {
        // A key press and a tap both reach the listeners through toggle.
        toggle();
    }

    /** Padding of the left side. */
    public final int getLeftPadding() {
        return getStyle().getPadding(LEFT);
    }

}

package unnamed;

import java.util.Vector;

/**
 * A message bubble of the chat: sender, time and text, with the links found in the text for the
 * message's link menu.
 */
final class MessageBox extends Container {

    final Vector links = new Vector();

    /** The style painted while the bubble has focus. */
    final Style getFocusStyle() {
        return getSelectedStyle();
    }

    /** A selectable bubble takes the focus, so its link menu can be opened. */
    final void setSelectable(boolean selectable) {
        setFocusable(selectable);
    }

    final void validate() {
        revalidate();
    }
}

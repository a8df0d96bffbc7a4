package unnamed;

import java.util.Vector;

/**
 * A message bubble of the chat: sender, time and text, with the links found in the text for the
 * message's link menu.
 */
final class MessageBox extends Container {

    /**
     * The links found in the text, in the order they are offered; starts empty.
     */
    final Vector links = new Vector();

}

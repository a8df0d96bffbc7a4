package unnamed;

import java.util.Vector;

/**
 * The links of a message or a help page as a list, for the link menu (ChatScreen.showMessageMenu).
 */
final class LinkList extends Form {

    LinkList(Vector links) {
        // Passes the links vector on to Form unchanged.
        super(links);
    }

}

/*
 * Builds a context holding the running MIDlet instance and the shared Log.
 */
package icq;

import javax.microedition.midlet.MIDlet;

public final class AppContext {
    MIDlet midlet;

    Log log;

    public AppContext() {
        midlet = ICQMidlet.instance;
        log = Log.getInstance();
    }
}

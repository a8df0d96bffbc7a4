package icq;

import javax.microedition.midlet.MIDlet;

/**
 * Every call to startApp replaces the static session, but instance keeps the first MIDlet that
 * started.
 */
public class ICQMidlet extends MIDlet {
    public static ICQMidlet instance = null;

    private final Object lock = new Object();

    public static SessionHolder session;

    public void startApp() {
        if (instance == null) {
            instance = this;
        }
        SessionHolder holder = new SessionHolder();
        session = holder;
        // The engine is started before the lock is assigned, so anything start runs still sees the
        // holder without a lock.
        holder.client.start(holder);
        holder.lock = this.lock;
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        instance = null;
        notifyDestroyed();
    }
}

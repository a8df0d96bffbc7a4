/*
 * Subclasses get a first-in, first-out queue in which any thread calls enqueue and one thread
 * running processQueue blocks for entries and passes each to handleMessage. The Vector is both the
 * storage and the monitor that wakes the waiting thread.
 */
package unnamed;

import java.util.Vector;

/*
 * Queues messages and hands them, one at a time, to handleMessage
 */
public abstract class MessageQueue {
    private final Vector queue;
    /** Creates a new instance of MessageQueue */
    public MessageQueue() {
        queue = new Vector();
    }

    public final void enqueue(int msgId, Object msg) {
        synchronized (queue) {
            queue.addElement(new QueueEntry(msgId, msg));
            queue.notify();
        }
    }

    /**
     * Never returns, so it needs a thread of its own; an interrupt while waiting is ignored and
     * the wait resumes.
     */
    public final void processQueue() {
        while (true) {
            QueueEntry entry = null;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }

                if (!queue.isEmpty()) {
                    entry = (QueueEntry) queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }

            if (entry != null) {
                // Called outside the lock, so enqueue is not blocked while a message is handled.
                handleMessage(entry.msgId, entry.msg);
            }
        }
    }

    public abstract void handleMessage(int msgId, Object msg);
}

package javax.microedition.lcdui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * MicroEmulator's Display, counting the MIDlet's requests to go to the background
 * (setCurrent(null)), which MicroEmulator ignores. testkit.Emu gives one to each MIDlet it starts.
 */
public final class RecordingDisplay extends Display {

    /**
     * Static and atomic, because it is written on the event thread and read by the test thread.
     */
    public static final AtomicInteger backgroundRequests = new AtomicInteger();

    public void setCurrent(Displayable next) {
        if (next == null) {
            backgroundRequests.incrementAndGet();
        }
        // Null is still passed on, so the emulator's own behaviour is unchanged and only the count
        // is added.
        super.setCurrent(next);
    }
}

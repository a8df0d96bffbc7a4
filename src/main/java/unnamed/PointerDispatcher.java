package unnamed;

/**
 * The toolkit's display instance; the painter hands it pointer events (the first of each array
 * is the point) to queue for the event thread.
 */
public final class PointerDispatcher extends DisplayManager {

    PointerDispatcher() {
    }

    public static PointerDispatcher getInstance() {
        // This cast fails unless the display instance was created as a PointerDispatcher.
        return (PointerDispatcher) DisplayManager.getInstance();
    }

    public final void dispatchPress(int[] x, int[] y) {
        // Only the first point is used; an empty array throws.
        post(POINTER_PRESSED, x[0], y[0]);
    }

    public final void dispatchDrag(int[] x, int[] y) {
        post(POINTER_DRAGGED, x[0], y[0]);
    }

    public final void dispatchRelease(int[] x, int[] y) {
        post(POINTER_RELEASED, x[0], y[0]);
    }
}

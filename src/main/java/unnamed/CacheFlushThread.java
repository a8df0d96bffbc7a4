package unnamed;

/**
 * Flushes the painter's paint queue on its own thread.
 */
final class CacheFlushThread extends Thread {
   CacheFlushThread(String name) {
      super(name);
   }

   public final void run() {
      DisplayManager.getInstance().getPainter().flushPaintQueue();
   }
}

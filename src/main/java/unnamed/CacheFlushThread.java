package unnamed;

/**
 * Flushes the shared cache on its own thread.
 */
final class CacheFlushThread extends Thread {
   CacheFlushThread(String name) {
      super(name);
   }

   public final void run() {
      DisplayManager.getInstance().getPainter().flushPaintQueue();
   }
}

/*
 * Thread that runs the engine's init() when it is started.
 */
package icq;

final class BackgroundThread extends Thread {
    private final ImEngine client;

    BackgroundThread(ImEngine client) {
        this.client = client;
    }

    public final void run() {
        client.init();
    }
}

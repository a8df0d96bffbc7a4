package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Opens a URL in the device's browser.
 */
public final class BrowserLauncher {

    public static void openUrl(MIDlet midlet, String url) {
        try {
            // A failure is logged, not thrown, so the caller cannot tell whether the browser
            // opened.
            midlet.platformRequest(url);
        } catch (Exception e) {
            Log.logError("BrowserLauncher.openUrl() - " + url, e);
        }
    }
}

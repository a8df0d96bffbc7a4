/*
 * Signals a new message by flashing the backlight and vibrating; prepare must run first, since
 * until then activate and deactivate do nothing.
 */
package unnamed;

import icq.ICQMidlet;

import javax.microedition.lcdui.Display;

/**
 * Draws attention to a new message with the backlight and the vibrator.
 */
public final class MediaControl {

    private static MediaControl instance = new MediaControl();

    private Display display;

    public static MediaControl getInstance() {
        return instance;
    }

    public final void prepare() {
        display = Display.getDisplay(ICQMidlet.instance);
    }

    public final void activate() {
        if (display != null) {
            // Flash for 1000 ms and vibrate for 300 ms.
            display.flashBacklight(1000);
            display.vibrate(300);
        }
    }

    public final void deactivate() {
        if (display != null) {
            // Zero durations stop the flash and the vibration.
            display.flashBacklight(0);
            display.vibrate(0);
        }
    }
}

package unnamed;

/**
 * Hears the key presses of a screen before the screen handles them: the listener gets a Command
 * whose source is the screen and whose code is the key code.
 */
public final class KeyHandler {

    private final CommandListener listener;

    public KeyHandler(CommandListener listener) {
        this.listener = listener;
    }

    final boolean fire(Menu screen, int keyCode) {
        Command c = new Command(screen, keyCode);
        listener.onEvent(c);
        return c.isConsumed();
    }
}

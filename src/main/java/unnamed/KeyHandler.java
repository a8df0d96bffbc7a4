package unnamed;

/**
 * Hears the key presses of a screen before the screen handles them; true takes the key.
 */
public interface KeyHandler {

    /**
     * Menu asks the key handler before the alt handler; a locked screen asks neither.
     */
    boolean fire(Menu screen, int keyCode);
}

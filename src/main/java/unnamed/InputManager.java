package unnamed;

/**
 * The name the key handling code gives to {@link DisplayManager}.
 */
public class InputManager extends Core {

    InputManager() {
    }

    public static InputManager getInstance() {
        return (InputManager) DisplayManager.getInstance();
    }
}

package unnamed;

/**
 * The name the painting code gives to {@link DisplayManager}.
 */
public class Toolkit extends DisplayManager {

    Toolkit() {
    }

    public static Toolkit getInstance() {
        return (Toolkit) DisplayManager.getInstance();
    }
}

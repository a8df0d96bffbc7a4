package unnamed;

/**
 * The name some screens give to {@link DisplayManager}.
 */
public class DeviceScreen extends InputManager {

    DeviceScreen() {
    }

    public static DeviceScreen getInstance() {
        return (DeviceScreen) DisplayManager.getInstance();
    }
}

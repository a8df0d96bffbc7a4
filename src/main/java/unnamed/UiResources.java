package unnamed;

/**
 * The name the controller gives to {@link ResourceFile}; what ResourceFile.read makes.
 */
public final class UiResources extends Resources {

    UiResources() {
    }
}

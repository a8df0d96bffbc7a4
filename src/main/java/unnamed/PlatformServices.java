package unnamed;

/**
 * Platform services of the device; the class has no members.
 */
public final class PlatformServices {
}

package unnamed;

/**
 * Platform services of the device; the MIDP Display answers whether the application is shown.
 */
public final class PlatformServices {
}

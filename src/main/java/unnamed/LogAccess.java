/*
 * Static access to the root logger of the LoggerRegistry singleton.
 */
package unnamed;

public final class LogAccess {

    private static final LoggerSource registry;

    public static Logger getLogger() {
        return registry.getRoot();
    }

    static {
        registry = LoggerRegistry.getInstance();
    }
}

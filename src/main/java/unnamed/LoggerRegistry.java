/*
 * Singleton, created in the static initializer, that owns the root logger, built with an empty
 * name at DEBUG level.
 */
package unnamed;

import java.util.Hashtable;

final class LoggerRegistry implements LoggerSource {

    private static LoggerRegistry INSTANCE;

    private LevelProvider rootProvider;

    private Hashtable levels;

    private LoggerRegistry() {
        levels = new Hashtable(43);
        final Logger logger = new Logger("");
        logger.setLevel(Level.DEBUG);
        rootProvider = new LevelProvider(logger);
    }

    public final static LoggerRegistry getInstance() {
        return INSTANCE;
    }

    public final Logger getRoot() {
        return rootProvider.logger;
    }

    /**
     * Looks up a provider by the logger's name; the loop runs at most once because it sets
     * provider to null after the first pass, and an unknown name yields null.
     */
    public final Level getLevel(final Logger logger) {
        Level level = null;
        for (LevelProvider provider = (LevelProvider)levels.get(logger.getName()); level == null
                && provider != null; provider = null)
            level = provider.getLevel();

        return level;
    }

    static {
        INSTANCE = new LoggerRegistry();
    }
}

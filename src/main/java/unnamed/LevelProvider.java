/*
 * Wraps one logger and reports its level, or null when no logger was given.
 */
package unnamed;

import java.util.Hashtable;

final class LevelProvider {

    protected Logger logger;

    public LevelProvider(final Logger logger) {
        new Hashtable(17);
        this.logger = logger;
    }

    public final Level getLevel() {
        Level level = null;
        if (logger != null)
            level = logger.getLevel();
        return level;
    }
}

package unnamed;

/**
 * The name some screens give to {@link DisplayManager}.
 */
public class Core extends Toolkit {

    Core() {
    }

    public static Core getInstance() {
        return (Core) DisplayManager.getInstance();
    }

    /** The painter, whose paint queue holds the painting not yet done. */
    public static GameEngine getCache() {
        return (GameEngine) getInstance().getPainter();
    }
}

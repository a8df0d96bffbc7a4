package unnamed;

/**
 * Told when something it watches happens (a selection, an edit).
 */
public interface ItemListener {

    /**
     * Takes no arguments, so a listener keeps its own reference to what it watches.
     */
    void execute();
}

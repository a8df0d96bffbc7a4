package unnamed;

/**
 * Told when the items of a source change.
 */
public interface ItemObserver {

    /**
     * Carries no detail of the change, so the source must be read again.
     */
    void onItemsChanged();
}

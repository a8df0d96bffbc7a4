package unnamed;

/**
 * Renders the rows of a Form: returns the component that paints an item.
 */
public interface Updatable {

    /**
     * The returned component paints the item at index; selected marks the highlighted row.
     */
    Component bindItem(Form form, Object item, int index, boolean selected);
}

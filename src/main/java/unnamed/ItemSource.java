package unnamed;

/**
 * The items a list shows, with the selected index.
 */
public interface ItemSource {

    Object getItem(int i);

    int getSize();

    /**
     * The selected item's position, counted as getItem counts it.
     */
    int getIndex();

    void setIndex(int index);
}

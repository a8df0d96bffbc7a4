package unnamed;

/**
 * The items a list shows, with the selected index.
 */
public interface ItemSource {

    Object getItem(int i);

    int getSize();

    int getIndex();

    void setIndex(int index);

    void addListener(ItemListener listener);

    void removeListener(ItemListener listener);

    void addObserver(ItemObserver observer);

    void removeObserver(ItemObserver observer);
}

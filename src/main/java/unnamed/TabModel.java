/*
 * Either forwards reads and the selected index to an outside ItemSource, or keeps its own vector
 * and index; insert and removeAll touch only the own vector and then notify the observers in the
 * order they were added.
 */
package unnamed;

import java.util.Vector;

/**
 * The items of a Form: its own vector, or the items of an outside ItemSource.
 */
public final class TabModel implements ItemSource {

    private final Vector items = new Vector();
    /**
     * When this is non-null, getItem, getSize, getIndex and setIndex all go to it, and the own
     * items and index are not used.
     */
    private final ItemSource source;
    private int index;
    private final Vector observers = new Vector();

    public TabModel(ItemSource source) {
        this.source = source;
    }

    public TabModel(Object[] items) {
        // The cast picks the ItemSource constructor, leaving source null so the array's items are
        // served.
        this((ItemSource) null);
        for (int i = 0; items != null && i < items.length; i++) {
            this.items.addElement(items[i]);
        }
    }

    public final Object getItem(int i) {
        return source != null ? source.getItem(i) : items.elementAt(i);
    }

    public final Object getItemAt(int i) {
        return getItem(i);
    }

    public final int getSize() {
        return source != null ? source.getSize() : items.size();
    }

    public final int getIndex() {
        return source != null ? source.getIndex() : index;
    }

    public final void setIndex(int i) {
        if (source != null) {
            source.setIndex(i);
        } else {
            index = i;
        }
    }

    public final void insert(Object item, int at) {
        items.insertElementAt(item, at);
        changed();
    }

    public final void removeAll() {
        items.removeAllElements();
        // Resets the selection so it does not point past the emptied list.
        index = 0;
        changed();
    }

    private void changed() {
        // Observers run synchronously on the caller's thread; one that throws stops the rest.
        for (int j = 0; j < observers.size(); j++) {
            ((ItemObserver) observers.elementAt(j)).onItemsChanged();
        }
    }

    public final void addObserver(ItemObserver o) {
        observers.addElement(o);
    }
}

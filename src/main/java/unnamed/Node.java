package unnamed;

import java.util.Vector;

/**
 * A menu entry: an Action with a state choosing among its labels (state 1 the label, 2 the first
 * alternate label...), and flags: disabled and locked entries are not chosen, a greyed entry
 * shows greyed (its cell cannot be selected).
 */
public class Node extends Action {

    /**
     * Counts from 1: state 1 reads the first label, state 2 the second.
     */
    public int state = 1;
    public boolean greyed;
    public boolean disabled;
    public boolean locked;
    private final Vector labels = new Vector();

    public Node(String label) {
        this(label, 0);
    }

    public Node(String label, int id) {
        super(label, id);
        labels.addElement(label);
    }

    public final void addLabel(String label) {
        labels.addElement(label);
    }

    /**
     * The alternate is always the second label, so it is shown in state 2.
     */
    public final void setAlternateLabel(String label) {
        if (labels.size() > 1) {
            labels.setElementAt(label, 1);
        } else {
            labels.addElement(label);
        }
    }

    private String key(int i) {
        // An index past the labels falls back to the first label.
        return (String) labels.elementAt(i < labels.size() ? i : 0);
    }

    /** Label i (0 the first) as shown, localized; i past the labels gives the first. */
    public final String getLabelAt(int i) {
        return Localizer.getInstance().localize(key(i), null);
    }

    /** The key of the label of the state. */
    public String getLabel() {
        // Returns the raw key; getLabelAt gives the localized text.
        return key(state - 1);
    }
}

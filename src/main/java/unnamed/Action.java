package unnamed;

/**
 * A command a screen offers on its soft keys or in its menu: a label and an id. Actions are
 * equal when their ids are.
 */
public class Action {

    private final String label;
    private final int id;

    public Action(String label) {
        this(label, 0);
    }

    public Action(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public final int getId() {
        return id;
    }

    /** Called when the action is chosen, before the screen's listeners hear of it. */
    public void onFinish(Command ev) {
    }

    public boolean equals(Object o) {
        // Only the id counts, so actions with different labels but the same id are equal. Every
        // one-argument action has id 0 and equals the others.
        return o instanceof Action && ((Action) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return label;
    }
}

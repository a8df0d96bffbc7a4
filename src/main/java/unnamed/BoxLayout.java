package unnamed;

/**
 * The name some screens give to {@link StackLayout}: axis 2 stacks vertically, 1 horizontally.
 */
public final class BoxLayout extends StackLayout {

    public BoxLayout(int axis) {
        super(axis);
    }
}

package unnamed;

/**
 * The look on touch screens: soft keys are drawn as the two images given, and a label asked to
 * take focus gets it.
 */
public class TouchDisplay extends Display {

    private GameContext[] softKeys;

    public final GameContext[] getSoftKeys() {
        return softKeys;
    }

    public final void setFocused(Component c) {
        Menu m = c.getMenu();
        if (m != null) {
            m.setFocused(c);
        }
    }
}

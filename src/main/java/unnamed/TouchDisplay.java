package unnamed;

/**
 * The look on touch screens: check boxes leave room for its two soft key images (nothing sets
 * them), and a label asked to take focus gets it.
 */
public class TouchDisplay extends Display {

    private GameContext[] softKeys;

    public final GameContext[] getSoftKeys() {
        return softKeys;
    }

    public final void setFocused(Component c) {
        // A component that is on no menu is left unfocused; focus always goes through the owning
        // menu.
        Menu m = c.getMenu();
        if (m != null) {
            m.setFocused(c);
        }
    }
}

package unnamed;

/**
 * Leaves edit mode of the login screen's number field when it loses the focus.
 */
final class UinFieldListener implements ComponentListener {

    private final LoginScreen screen;

    UinFieldListener(LoginScreen screen) {
        this.screen = screen;
    }

    public final void focusGained(Component component) {
    }

    public final void focusLost(Component component) {
        LoginScreen.finishEditing(screen, LoginScreen.getUinBox(screen));
    }
}

package unnamed;

/**
 * Leaves edit mode of the login screen's number field when it loses the focus.
 */
final class UinFieldListener implements ComponentListener {

    private final LoginScreen screen;

    UinFieldListener(LoginScreen screen) {
        this.screen = screen;
    }

    public final void onComponentAdded(Component component) {
    }

    public final void onComponentRemoved(Component component) {
        LoginScreen.handleUinEnter(screen, LoginScreen.getUinBox(screen));
    }
}

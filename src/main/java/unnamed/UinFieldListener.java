package unnamed;

/**
 * Leaves edit mode of the login screen's number field when it loses the focus.
 */
final class UinFieldListener implements ComponentListener {

    private final LoginScreen loginScreen;

    UinFieldListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    public final void focusGained(Component component) {
    }

    public final void focusLost(Component component) {
        // Only losing focus matters: editing of the number box ends whenever focus leaves the
        // field.
        LoginScreen.finishEditing(loginScreen, LoginScreen.getUinBox(loginScreen));
    }
}

/*
 * Resets the login screen's stored credentials. It clears the password field and unchecks the
 * save-password and auto-connect boxes.
 */
package unnamed;

final class DisconnectAction implements ItemListener {
    private final LoginScreen screen;

    DisconnectAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        LoginScreen.getPasswordBox(screen).clear();
        LoginScreen.getSavePasswordBox(screen).setChecked(false);
    LoginScreen.getAutoConnectBox(screen).setChecked(false);
    }
}

/*
 * When the password field loses focus, ends its editing and refreshes the login screen's Connect
 * command through LoginScreen.finishEditing.
 */
package unnamed;

final class LoginFieldListener implements ComponentListener {
    private final LoginScreen loginScreen;

    LoginFieldListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    public final void focusGained(Component component) {
    }

    public final void focusLost(Component component) {
        // Always acts on the password box, whatever component was passed in.
        LoginScreen.finishEditing(loginScreen, LoginScreen.getPasswordBox(this.loginScreen));
    }

}

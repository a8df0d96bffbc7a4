package unnamed;

final class LoginFieldListener implements ComponentListener {
    private final LoginScreen loginScreen;

    LoginFieldListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    public final void onComponentAdded(Component component) {
    }

    public final void onComponentRemoved(Component component) {
        // Leaves edit mode of the password box and refreshes the Connect command.
        LoginScreen.handleUinEnter(loginScreen, LoginScreen.getPasswordBox(this.loginScreen));
    }

}

package unnamed;

final class LoginFieldListener implements ComponentListener {
    private final ContactListScreen2 loginScreen;

    LoginFieldListener(ContactListScreen2 loginScreen) {
        this.loginScreen = loginScreen;
    }

    public final void onComponentAdded(Component component) {
    }

    public final void onComponentRemoved(Component component) {
        // Leaves edit mode of the password box and refreshes the Connect command.
        ContactListScreen2.handleUinEnter(loginScreen, ContactListScreen2.getPasswordBox(this.loginScreen));
    }

}

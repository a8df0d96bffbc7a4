package unnamed;

/**
 * Keeps the login screen's Connect command in step with the number and password fields.
 */
final class ConnectCommandUpdater implements ItemListener {

    private final ContactListScreen2 screen;

    ConnectCommandUpdater(ContactListScreen2 screen) {
        this.screen = screen;
    }

    public final void execute() {
        ContactListScreen2.refreshConnectButton(screen);
    }
}

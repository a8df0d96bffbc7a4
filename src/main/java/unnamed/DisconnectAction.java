package unnamed;

final class DisconnectAction implements ItemListener {
    private final ContactListScreen2 screen;

    DisconnectAction(ContactListScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Clears the typed password and unticks both the save-password and auto-connect boxes.
     */
    public final void execute() {
        ContactListScreen2.getPasswordBox(screen).clear();
        ContactListScreen2.getSavePasswordBox(screen).setChecked(false);
    ContactListScreen2.getAutoConnectBox(screen).setChecked(false);
    }
}

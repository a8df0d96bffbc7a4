package unnamed;

/**
 * The contact list's search filter: the text typed in the bottom bar filters the contacts.
 */
final class InputHandler implements ItemListener {

    private final ContactListScreen screen;

    InputHandler(ContactListScreen screen) {
        this.screen = screen;
    }

    /**
     * Runs on each edit of the bottom bar, and filters the contact list by the bar's whole current
     * text.
     */
    public final void execute() {
        ContactListScreen.getContext(screen).contactList.setFilter(
                ContactListScreen.getBottomBar(screen).contentPanel.getText());
    }
}

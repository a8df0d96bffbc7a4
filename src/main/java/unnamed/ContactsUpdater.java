package unnamed;

/**
 * The Contacts command of the conversations screen: back to the contact list.
 */
final class ContactsUpdater implements CommandListener {

    private final ConversationListScreen screen;

    ContactsUpdater(ConversationListScreen screen) {
        this.screen = screen;
    }

    public final void onEvent(Command command) {
        if (command.getSourceTask() != null && command.getSourceTask().getId() == 2) {
            ConversationListScreen.getOwner(screen).showContactList();
        }
    }
}

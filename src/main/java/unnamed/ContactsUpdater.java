/*
 * Handles the conversation list screen's commands: the one with id 2 shows the previous screen,
 * and any other id is ignored.
 */
package unnamed;

final class ContactsUpdater implements CommandListener {
    
    private final ConversationListScreen screen;
    
    ContactsUpdater(ConversationListScreen screen) {
        this.screen = screen;
    }

    public final void onEvent(Command command) {
        switch (command.getAction().getId()) {
            case 2:
                ConversationListScreen.getContext(screen).showPreviousScreen();
                break;
        }
    }
}

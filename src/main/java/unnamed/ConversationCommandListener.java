/*
 * Handles search-result list commands for a ListScreen by action id: 11 refreshes the list, 17
 * flushes the controller and clears the results, and 18 adds the selected contact.
 */
package unnamed;

import icq.Contact;

final class ConversationCommandListener implements CommandListener {
   private final ListScreen screen;

   ConversationCommandListener(ListScreen screen) {
      this.screen = screen;
   }

   public final void onEvent(Command command) {
      // Get action
      switch (command.getAction().getId()) {
         case 11:
            screen.refreshList();

            break;

         case 17:
            ListScreen.getController(screen).flush();

            ListScreen.getContext(screen).clearSearchResults();

            break;

         case 18:
            // Get selected contact
            Contact contact = (Contact) ListScreen.getResultList(screen).getSelectedItem();

            if (contact != null) {
               // Add selected contact
               AddContactScreen addContact = new AddContactScreen(ListScreen.getContext(screen));

               // Results are cleared only when addContact returns true; with no selection nothing
               // happens.
               if (addContact.addContact(0, contact.getName(), contact.getUin())) {
                  ListScreen.getContext(screen).clearSearchResults();
               }
            }

            break;
      }
   }
}

package unnamed;

import icq.Contact;

/**
 * Sends a message to a contact from outside its chat, as an IM: the engine sends to the contact
 * whose chat it has open, so the contact's chat is opened first.
 */
final class MessageSender {

    private AppContext context;

    /** The transition showing the chat; screens change at once, without it. */
    final void setTransitionIn(TextFormat format) {
    }

    /** The transition leaving the chat; screens change at once, without it. */
    final void setTransitionOut(TextFormat format) {
    }

    final void setContext(AppContext context) {
        this.context = context;
    }

    /** Sends text to the contact of that display name; false when the list has no such contact. */
    final boolean send(String name, String text) {
        Contact[] contacts = context.contactList.getContacts();
        for (int i = 0; i < contacts.length; i++) {
            // Names must match exactly and the first match wins; a null name throws.
            if (name.equals(contacts[i].getName())) {
                // The chat must be open first, because sendMessage sends to the contact of the
                // open chat.
                context.contactList.openChat(contacts[i], false);
                context.contactList.sendMessage(text, false);
                return true;
            }
        }
        return false;
    }
}

/*
 * Keeps one ChatMessage per contact id in a Hashtable, creating it on the first incoming message
 * and updating its text and time on later ones.
 */
package icq;

import java.util.Date;
import java.util.Hashtable;

public final class ChatStore {
    Hashtable chats = new Hashtable();

    ChatStore() {
    }

    /**
     * Timestamps are in seconds and are scaled to milliseconds for Date, so 1700 becomes 1700000
     * ms.
     */
    public final ChatMessage getOrCreateChat(HistoryEntry item, String text, Contact owner) {
        ChatMessage message;
        if (chats.containsKey(item.contactId)) {
            message = (ChatMessage) chats.get(item.contactId);
            message.update(text, new Date(item.timestamp * 1000));
            chats.put(item.contactId, message);
        } else {
            message = new ChatMessage(owner, text, new Date(item.timestamp * 1000));
            chats.put(item.contactId, message);
        }
        return message;
    }

    public final void removeChat(String contactId) {
        if (chats.containsKey(contactId)) {
            chats.remove(contactId);
        }
    }
}

package unnamed;

import icq.ChatMessage;
import icq.Contact;
import icq.MessageRecord;

/**
 * Abstract contract for the contact list, its messages, groups and account settings: what the
 * screens ask of the engine. Every member is abstract, so what happens on unknown names or null
 * arguments is left to each subclass.
 */
public abstract class ContactStore {
    /** Turns a linked service (facebook, twitter) on or off. */
    public abstract void setServiceEnabled(String service, boolean on);

    /** Logs in (from the login screen or a reconnect). */
    public abstract void login(String uin, String password);

    /** Cancels a login in progress. */
    public abstract void cancelLogin();

    public abstract Contact[] getContacts();

    /** Searches members by number or name, from the given result offset. */
    public abstract void searchMembers(String text, int start);

    /**
     * Opens the chat of a contact (asking for its phone when sms is set), or for a group header
     * shows or hides the group.
     */
    public abstract void openChat(Contact contact, boolean sms);

    /** Closes the chat of a contact. */
    public abstract void closeChat(Contact contact);

    /** Sets the own presence state ("Online", "occupied", "Invisible"). */
    public abstract void setPresence(String state);

    /** Settings were changed: applies them. */
    public abstract void applySettings();

    /** Deletes a contact. */
    public abstract void deleteContact(String uin);

    /** Sets the contact list's search filter. */
    public abstract void setFilter(String filter);

    /** Collapses (false) or expands (true) all groups. */
    public abstract void setGroupsExpanded(boolean expanded);

    /** Saves the own profile. */
    public abstract void saveProfile(MessageRecord profile);

    /** Sends a message to the current chat's contact, as SMS when sms is set. */
    public abstract void sendMessage(String text, boolean sms);

    /** Saves a contact's nick and phone. */
    public abstract void saveContactDetails(MessageRecord details);

    /** Goes to the background. */
    public abstract void runInBackground();

    /** Blocks or unblocks a contact. */
    public abstract void toggleBlocked(String uin);

    /** Adds a buddy (group, authorization message, contact type) and tells the user. */
    public abstract void addBuddy(String uin, String group, String message, int contactType, String notice);

    /** Sorts the list: 0 by name, otherwise by status. */
    public abstract void setSortMode(int mode);

    /** Back from the current screen. */
    public abstract void goBack();

    /** Asks a contact for authorization; true when the request went out. */
    public abstract boolean requestAuthorization(String uin);

    /** The open conversations. */
    public abstract ChatMessage[] getConversations();

    /** The group names. */
    public abstract String[] getGroupNames();

    /** True while a contact shows the unread message status (effective status 0). */
    public abstract boolean hasUnreadMessages();
}

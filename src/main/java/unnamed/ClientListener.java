package unnamed;

import icq.ChatMessage;
import icq.Contact;
import icq.MessageRecord;

/**
 * The engine side of ContactStore: each call the screens make through ContactStore reaches the
 * engine method of the same job under its engine name.
 */
public abstract class ClientListener extends ContactStore {

    /** Logs in (from the login screen or a reconnect). */
    public final void setProperty(String uin, String password) {
        onLoginResult(uin, password);
    }

    /** Cancels a login in progress. */
    public final void clear() {
        onConnected();
    }

    /** Opens the chat of a contact, or for a group header shows or hides the group. */
    public final void setContactFlag(Contact contact, boolean refresh) {
        onHistoryMessage(contact, refresh);
    }

    /** Closes the chat of a contact. */
    public final void addContact(Contact contact) {
        onRosterUpdate(contact);
    }

    /** Sets the own presence state ("Online", "occupied", "Invisible"). */
    public final void removeByName(String state) {
        onTyping(state);
    }

    /** Settings were changed: applies them. */
    public final void flush() {
        onSync();
    }

    /** Deletes a contact. */
    public final void removeEntry(String uin) {
        onStatusChanged(uin);
    }

    /** Sets the contact list's search filter. */
    public final void renameEntry(String filter) {
        setNickname(filter);
    }

    /** Collapses (false) or expands (true) all groups. */
    public final void setConnected(boolean visible) {
        setAllContactsVisible(visible);
    }

    /** Saves the own profile. */
    public final void addMessage(MessageRecord profile) {
        onMessageReceived(profile);
    }

    /** Sends a message to the current chat's contact, as SMS when sms is set. */
    public final void setFlagByName(String text, boolean sms) {
        onOutgoingMessage(text, sms);
    }

    /** Saves a contact's nick and phone. */
    public final void removeMessage(MessageRecord contact) {
        onContactAdded(contact);
    }

    /** Goes to the background. */
    public final void reset() {
        onLogout();
    }

    /** Blocks or unblocks a contact. */
    public final void selectItem(String uin) {
        toggleContact(uin);
    }

    /** Adds a buddy (group, authorization message, phone flag) and tells the user. */
    public final void addAccount(String uin, String group, String message, int phone, String notice) {
        onNotification(uin, group, message, phone, notice);
    }

    /** Sorts the list: 0 by name, otherwise by status. */
    public final void setMode(int mode) {
        setOnlineMode(mode);
    }

    /** Back from the current screen. */
    public final void close() {
        onDisconnect();
    }

    /** Asks a contact for authorization; true when the request went out. */
    public final boolean hasEntry(String uin) {
        return hasContact(uin);
    }

    /** Searches members by number or name, from the given result offset. */
    public final void setIntOption(String text, int start) {
        onCommand(text, start);
    }

    /** Turns a linked service (facebook, twitter) on or off. */
    public final void setOption(String service, boolean on) {
        setStatusFlag(service, on);
    }

    /** The open conversations. */
    public final ChatMessage[] getGroups() {
        return getChatMessages();
    }

    /** The group names. */
    public final String[] getNames() {
        return getContactNames();
    }

    /** True while a contact is still without a status, i.e. the list is loading. */
    public final boolean isReady() {
        return isConnected();
    }

    public abstract void onLoginResult(String uin, String password);

    public abstract void onConnected();

    public abstract void onHistoryMessage(Contact contact, boolean refresh);

    public abstract void onRosterUpdate(Contact contact);

    public abstract void onTyping(String state);

    public abstract void onSync();

    public abstract void onStatusChanged(String uin);

    public abstract void setNickname(String filter);

    public abstract void setAllContactsVisible(boolean visible);

    public abstract void onMessageReceived(MessageRecord profile);

    public abstract void onOutgoingMessage(String text, boolean sms);

    public abstract void onContactAdded(MessageRecord contact);

    public abstract void onLogout();

    public abstract void toggleContact(String uin);

    public abstract void onNotification(String uin, String group, String message, int phone, String notice);

    public abstract void setOnlineMode(int mode);

    public abstract void onDisconnect();

    public abstract boolean hasContact(String uin);

    public abstract void onCommand(String text, int start);

    public abstract void setStatusFlag(String service, boolean on);

    public abstract ChatMessage[] getChatMessages();

    public abstract String[] getContactNames();

    public abstract boolean isConnected();
}

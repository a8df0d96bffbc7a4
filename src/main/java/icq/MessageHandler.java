/*
 * Applies user actions to the shared engine: each method changes local contact, chat or history
 * state, forwards the action to engine.protocol or queues a numbered event on engine.eventQueue
 * (1, 6 or 8), then refreshes the view. Many methods key off the engine's current contact.
 * openChat sets it and goBack clears it, so sendMessage depends on a chat having been opened
 * first. Search results go back through the protocol listener, not through a return value.
 */
package icq;

import java.util.Enumeration;

import unnamed.ContactStore;
import unnamed.Localizer;

final class MessageHandler extends ContactStore {
    /**
     * Engine passed in by the caller; all state this class changes lives on it.
     */
    private final ImEngine engine;

    MessageHandler(ImEngine engine) {
        this.engine = engine;
    }

    /**
     * The profile is stored before it is shown, because the view reads the friendly name and the
     * stripped status message back from engine.profile.
     */
    public final void saveProfile(MessageRecord profile) {
        // Both protocol calls are issued before engine.profile is replaced.
        engine.protocol.updateMemberInfo(profile.aimId, profile);
        engine.protocol.setStatusMessage(profile.statusMessage);
        engine.profile = profile;
        engine.view.setOwnInfo(engine.profile.friendlyName, ImEngine.stripMarkup(engine.profile.statusMessage));
    }

    public final void saveContactDetails(MessageRecord details) {
        // The server attribute is sent first, then the stored contact takes the whole details
        // record and its new friendly name before the row is redrawn.
        engine.protocol.setBuddyAttribute(details.aimId, details.friendlyName, details.phone);
        engine.contacts.getContact(details.aimId).details = details;
        engine.contacts.getContact(details.aimId).setName(details.friendlyName);
        engine.view.updateContactStatus(details.aimId, null, 0);
    }

    public final void setServiceEnabled(String service, boolean on) {
        engine.protocol.setUserPreference(service, on);
    }

    /**
     * Requires a current contact, and in SMS mode that contact's details must be present. The
     * outgoing sound plays only when the setting is on, after the send event is queued.
     */
    public final void sendMessage(String text, boolean sms) {
        HistoryEntry entry = new HistoryEntry();
        if (sms) {
            // An SMS goes to the current contact's phone (details.phone), not to its uin.
            entry.contactId = engine.contacts.getContact(ImEngine.getCurrentContact(engine)).details.phone;
        } else {
            entry.contactId = ImEngine.getCurrentContact(engine);
        }

        entry.incoming = sms;
        entry.text = text;
        // The entry to send carries the SMS flag in incoming; only a message that is not an SMS
        // is appended to history (below).
        engine.eventQueue.enqueue(6, entry);
        if (engine.settings.outgoingMessageSound) {
            ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("OutgoingIM"));
        }

        // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        long timestamp = System.currentTimeMillis() / 1000L;
        if (engine.settings.keepHistory && !sms) {
            // A separate entry is built for history because the queued one carries the SMS flag in
            // incoming and has no timestamp.
            HistoryEntry saved = new HistoryEntry();
            saved.contactId = ImEngine.getCurrentContact(engine);
            saved.incoming = false;
            saved.text = text;
            saved.timestamp = timestamp;
            engine.history.entries.addElement(saved);
        }
    }

    /**
     * A contact whose effective status exceeds 9 opens no chat. Status 12 collapses its group, any
     * other value above 9 expands it, and only the contact row is refreshed before returning.
     */
    public final void openChat(Contact contact, boolean sms) {
        if (contact.getEffectiveStatus() > 9L) {
            if (contact.getEffectiveStatus() == 12L) {
                String groupName = contact.getGroup();
                ContactGroup group;
                // A contact with no group, or whose group name is not in engine.contacts.groups,
                // changes no group but is still refreshed.
                if (groupName != null && (group = (ContactGroup) engine.contacts.groups.get(groupName)) != null) {
                    group.setExpanded(false);
                }
            } else {
                String groupName = contact.getGroup();
                ContactGroup group;
                if (groupName != null && (group = (ContactGroup) engine.contacts.groups.get(groupName)) != null) {
                    group.setExpanded(true);
                }
            }

            engine.view.updateContactStatus(contact.getUin(), contact, 0);
            return;
        }

        // The current contact has to be set first, because every later lookup in this method
        // reads it.
        ImEngine.setCurrentContact(engine, contact.getUin());
        Contact storedContact = engine.contacts.getContact(ImEngine.getCurrentContact(engine));
        // Opening the chat clears the contact's unread mark.
        storedContact.unread = false;

        ChatStore chatStore = ImEngine.getChatStore(engine);
        String uin = ImEngine.getCurrentContact(engine);
        // When no chat exists yet, a placeholder ChatMessage with text " " and a null time is
        // stored. getOrCreateChat then gets an entry with timestamp 0 and the localized "No
        // received messages" text.
        if (!chatStore.chats.containsKey(uin)) {
            chatStore = ImEngine.getChatStore(engine);
            uin = ImEngine.getCurrentContact(engine);
            if (!chatStore.chats.containsKey(uin)) {
                ChatMessage message = new ChatMessage(storedContact, " ", null);
                chatStore.chats.put(uin, message);
            }

            HistoryEntry entry = new HistoryEntry();
            entry.contactId = ImEngine.getCurrentContact(engine);
            entry.timestamp = 0L;
            ImEngine.getChatStore(engine).getOrCreateChat(entry, Localizer.getInstance().localize("No received messages", "No received messages"), storedContact);
        }

        // The phone is asked for only in SMS mode, and only while it is still empty.
        if (sms && storedContact.details.phone.length() == 0) {
            engine.protocol.getBuddyAttribute(storedContact.getUin());
        }

        // The long effective status is narrowed to int for the view. The chat screen receives the
        // current contact's details record.
        engine.view.updateContactStatus(contact.getUin(), storedContact, (int) storedContact.getEffectiveStatus());
        engine.view.refreshConversations();
        engine.view.openChat(ImEngine.getCurrentContact(engine), storedContact, engine.contacts.getContact(ImEngine.getCurrentContact(engine)).details);
    }

    public final void setPresence(String state) {
        engine.protocol.setState(state);
        engine.view.setStatusText(state);
    }

    /**
     * Queues event 8 for the uin and drops its chat locally at once, without waiting for the event
     * to be processed.
     */
    public final void deleteContact(String uin) {
        engine.eventQueue.enqueue(8, uin);
        ImEngine.getChatStore(engine).removeChat(uin);
    }

    public final void addBuddy(String uin, String group, String message, int contactType, String notice) {
        // The confirmation with the notice is shown only when addBuddy returns true; on false
        // nothing is shown.
        if (engine.protocol.addBuddy(uin, group, message, contactType)) {
            engine.view.confirm(1, notice, "");
        }
    }

    public final void toggleBlocked(String uin) {
        // The new state is computed from the stored flag, saved locally, then sent. For example,
        // blocked false becomes true, and setPermitDeny(uin, true) is called.
        boolean blocked = !engine.contacts.getContact(uin).blocked;
        engine.contacts.getContact(uin).blocked = blocked;
        engine.protocol.setPermitDeny(uin, blocked);
    }

    /**
     * Every group gets the same expanded state, then the view refreshes the whole list, signalled
     * by an empty uin.
     */
    public final void setGroupsExpanded(boolean expanded) {
        Enumeration enumeration = engine.contacts.groups.elements();
        while (enumeration.hasMoreElements()) {
            ((ContactGroup) enumeration.nextElement()).setExpanded(expanded);
        }
        engine.view.updateContactStatus("", null, 0);
    }

    public final void closeChat(Contact contact) {
        ImEngine.getChatStore(engine).removeChat(contact.getUin());
        engine.view.refreshConversations();
    }

    public final void goBack() {
        // An open overlay is closed first. Only without one does back leave the chat, clearing the
        // current contact before the list is shown.
        if (engine.view.hasOverlay()) {
            engine.view.showPreviousScreen();
        } else {
            ImEngine.setCurrentContact(engine, null);
            engine.view.showContactList();
        }
    }

    public final Contact[] getContacts() {
        // showGroups decides which visible items the store returns.
        return engine.contacts.getVisibleItems(engine.settings.showGroups);
    }

    /**
     * Input that fails to parse, and also "0", leaves value 0 and goes to the name search. For
     * example, "alice" searches by name from start, while "12345" or "-5" fetches member info for
     * that text. A found member is reported as a single search result, and the start offset is not
     * used in that path.
     */
    public final void searchMembers(String text, int start) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (Exception ignored) {
        }

        // Non-numeric input is looked up by name, numeric input as a UIN
        if (value == 0) {
            engine.roster.searchByName(text, start);
            return;
        }

        MessageRecord record = engine.protocol.getMemberInfo(text);
        if (record != null) {
            // The record's aimId is overwritten with the searched text before the Contact is built
            // from it.
            record.aimId = text;
            Contact[] contacts = new Contact[1];
            contacts[0] = new Contact(record.country, record.aimId, record.friendlyName, "", null);
            engine.protocol.listener.onSearchResult(1, 0, contacts, 1);
        }
    }

    public final ChatMessage[] getConversations() {
        // Each stored message is copied, so callers get new ChatMessage objects that still share
        // their Contact. The loop assumes the enumeration yields exactly chats.size() elements.
        ChatStore store = ImEngine.getChatStore(engine);
        ChatMessage[] result = new ChatMessage[store.chats.size()];
        Enumeration enumeration = store.chats.elements();
        for (int i = 0; i < result.length; i++) {
            ChatMessage message = (ChatMessage) enumeration.nextElement();
            result[i] = new ChatMessage(message);
        }
        return result;
    }

    public final boolean hasUnreadMessages() {
        return engine.contacts.hasUnreadMessage();
    }

    public final void runInBackground() {
        engine.onPause();
    }

    public final String[] getGroupNames() {
        // Only groups with a null network are kept; the array is trimmed when some are skipped.
        String[] result = new String[engine.contacts.groups.size()];
        int index = 0;
        Enumeration enumeration = engine.contacts.groups.elements();
        while (enumeration.hasMoreElements()) {
            ContactGroup group = (ContactGroup) enumeration.nextElement();
            if (group.network == null) {
                result[index++] = group.name;
            }
        }

        // With 5 groups of which 3 have a null network, index ends at 3 and a 3-element copy is
        // returned.
        if (index < result.length) {
            String[] trimmed = new String[index];
            System.arraycopy(result, 0, trimmed, 0, index);
            return trimmed;
        }

        return result;
    }

    public final void setFilter(String filter) {
        // Filters longer than 10 characters are cut, e.g. "abcdefghijkl" becomes "abcdefghij". A
        // null filter throws NullPointerException.
        if (filter.length() > 10) {
            filter = filter.substring(0, 10);
        }

        engine.contacts.filter = filter;
        engine.view.updateContactStatus("", null, 0);
    }

    public final void applySettings() {
        // onlineOnly is copied into the contact store before both refreshes, so they see the new
        // value.
        engine.contacts.onlineOnly = engine.settings.onlineOnly;
        engine.view.updateScreen();
        engine.view.updateContactStatus("", null, 0);
    }

    public final void setSortMode(int mode) {
        engine.contacts.sortMode = mode;
        engine.view.updateContactStatus("", null, 0);
    }

    public final void cancelLogin() {
        // The cancelled flag is set before fetching stops and the session ends; an overlay, if
        // shown, is then closed.
        ImEngine.setCancelled(engine, true);
        engine.eventFetcher.stopFetching();
        engine.protocol.endSession();
        if (engine.view.hasOverlay()) {
            engine.view.showPreviousScreen();
        }
    }

    public final boolean requestAuthorization(String uin) {
        return engine.protocol.requestAuthorization(uin);
    }

    public final void login(String uin, String password) {
        // Credentials are stored on the engine before the connecting screen is shown and event 1
        // is queued.
        ImEngine.setUin(engine, uin);
        ImEngine.setPassword(engine, password);
        engine.view.showConnectingScreen(ImEngine.getUin(engine));
        engine.eventQueue.enqueue(1, null);
    }
}

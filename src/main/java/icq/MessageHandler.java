package icq;

import java.util.Enumeration;

import unnamed.ClientListener;
import unnamed.Localizer;

final class MessageHandler extends ClientListener {
    private final ImEngine engine;

    MessageHandler(ImEngine engine) {
        this.engine = engine;
    }

    /**
     * The profile is stored before it is shown, because the view reads the id and the stripped
     * name back from engine.profile.
     */
    public final void onMessageReceived(MessageRecord record) {
        engine.protocol.updateMemberInfo(record.from, record);
        engine.protocol.setStatusMessage(record.to);
        engine.profile = record;
        engine.view.setLogin(engine.profile.id, ImEngine.stripMarkup(engine.profile.to));
    }

    public final void onContactAdded(MessageRecord record) {
        engine.protocol.setBuddyAttribute(record.from, record.id, record.status);
        engine.contacts.getContact(record.from).details = record;
        engine.contacts.getContact(record.from).setName(record.id);
        engine.view.updateContactStatus(record.from, null, 0);
    }

    public final void setStatusFlag(String uin, boolean flag) {
        engine.protocol.setUserPreference(uin, flag);
    }

    public final void onOutgoingMessage(String text, boolean incoming) {
        HistoryEntry entry = new HistoryEntry();
        if (incoming) {
            // For incoming text the history id comes from the current contact's details.status,
            // not from the token itself.
            entry.contactId = engine.contacts.getContact(ImEngine.getCurrentContact(engine)).details.status;
        } else {
            entry.contactId = ImEngine.getCurrentContact(engine);
        }

        entry.incoming = incoming;
        entry.text = text;
        // Only outgoing text is appended to history; incoming entries go only to the event
        // listener.
        engine.eventQueue.enqueue(6, entry);
        if (engine.settings.outgoingAlert) {
            ImEngine.getSoundPlayer(engine).play(engine.view.resources.getResource("OutgoingIM"));
        }

        // The timestamp is in whole seconds, e.g. 1500 ms becomes 1.
        long timestamp = System.currentTimeMillis() / 1000L;
        if (engine.settings.keepHistory && !incoming) {
            HistoryStore history = engine.history;
            HistoryEntry saved = new HistoryEntry();
            saved.contactId = ImEngine.getCurrentContact(engine);
            saved.incoming = false;
            saved.text = text;
            saved.timestamp = timestamp;
            history.entries.addElement(saved);
        }
    }

    public final void onHistoryMessage(Contact contact, boolean refresh) {
        // Effective statuses above 9 only toggle group visibility: 12 hides the contact's group
        // and any other value shows it; no chat is opened.
        if (contact.getEffectiveStatus() > 9L) {
            if (contact.getEffectiveStatus() == 12L) {
                ContactList list = engine.contacts;
                String groupName = contact.getGroup();
                ContactGroup group;
                if (groupName != null && (group = (ContactGroup) list.groups.get(groupName)) != null) {
                    group.setEnabled(false);
                }
            } else {
                ContactList list = engine.contacts;
                String groupName = contact.getGroup();
                ContactGroup group;
                if (groupName != null && (group = (ContactGroup) list.groups.get(groupName)) != null) {
                    group.setEnabled(true);
                }
            }

            engine.view.updateContactStatus(contact.getUin(), contact, 0);
            return;
        }

        // The token has to be set first, because every later lookup in this method reads the
        // current contact through it.
        ImEngine.setCurrentContact(engine, contact.getUin());
        Contact storedContact = engine.contacts.getContact(ImEngine.getCurrentContact(engine));
        storedContact.hidden = false;

        ChatStore chatStore = ImEngine.getChatStore(engine);
        String token = ImEngine.getCurrentContact(engine);
        // The key is checked again before the placeholder is put, so an existing chat is never
        // replaced; the placeholder text is a single space.
        if (!chatStore.chats.containsKey(token)) {
            chatStore = ImEngine.getChatStore(engine);
            token = ImEngine.getCurrentContact(engine);
            if (!chatStore.chats.containsKey(token)) {
                ChatMessage message = new ChatMessage(storedContact, " ", null);
                chatStore.chats.put(token, message);
            }

            HistoryEntry entry = new HistoryEntry();
            entry.contactId = ImEngine.getCurrentContact(engine);
            entry.timestamp = 0L;
            ImEngine.getChatStore(engine).getOrCreateChat(entry, Localizer.getInstance().getString("No received messages", "No received messages"), storedContact);
        }

        // Details are requested only when a refresh is asked for and the status is still empty.
        if (refresh && storedContact.details.status.length() == 0) {
            engine.protocol.getBuddyAttribute(storedContact.getUin());
        }

        engine.view.updateContactStatus(contact.getUin(), storedContact, (int) storedContact.getEffectiveStatus());
        engine.view.refreshStatus();
        engine.view.openChat(ImEngine.getCurrentContact(engine), storedContact, engine.contacts.getContact(ImEngine.getCurrentContact(engine)).details);
    }

    public final void onTyping(String uin) {
        engine.protocol.setState(uin);
        engine.view.setStatusText(uin);
    }

    public final void onStatusChanged(String uin) {
        engine.eventQueue.enqueue(8, uin);
        ImEngine.getChatStore(engine).removeChat(uin);
    }

    public final void onNotification(String sender, String payload, String callback, int flag, String message) {
        if (engine.protocol.addBuddy(sender, payload, callback, flag)) {
            engine.view.requestAuth(1, message, "");
        }
    }

    public final void toggleContact(String uin) {
        // This flips the stored flag and sends the new value to the protocol, so two calls in a
        // row restore the first state.
        boolean enabled = !engine.contacts.getContact(uin).updated;
        engine.contacts.getContact(uin).updated = enabled;
        engine.protocol.setPermitDeny(uin, enabled);
    }

    public final void setAllContactsVisible(boolean visible) {
        ContactList list = engine.contacts;
        Enumeration enumeration = list.groups.elements();
        while (enumeration.hasMoreElements()) {
            ((ContactGroup) enumeration.nextElement()).setEnabled(visible);
        }
        engine.view.updateContactStatus("", null, 0);
    }

    public final void onRosterUpdate(Contact contact) {
        ImEngine.getChatStore(engine).removeChat(contact.getUin());
        engine.view.refreshStatus();
    }

    public final void onDisconnect() {
        if (engine.view.hasOverlay()) {
            engine.view.showPreviousScreen();
        } else {
            ImEngine.setCurrentContact(engine, null);
            engine.view.showContactList();
        }
    }

    public final Contact[] getContacts() {
        return engine.contacts.getVisibleItems(engine.settings.showAllContacts);
    }

    /**
     * A value that fails to parse stays 0, and so does "0" itself; both are searched by name.
     */
    public final void onCommand(String command, int flag) {
        int value = 0;
        try {
            value = Integer.parseInt(command);
        } catch (Exception ignored) {
        }

        // Non-numeric input is looked up by name, numeric input as a UIN
        if (value == 0) {
            engine.roster.searchByName(command, flag);
            return;
        }

        MessageRecord record = engine.protocol.getMemberInfo(command);
        if (record != null) {
            record.from = command;
            Contact[] contacts = new Contact[1];
            contacts[0] = new Contact(record.message, record.from, record.id, "", null);
            engine.protocol.listener.onSearchResult(1, 0, contacts, 1);
        }
    }

    public final ChatMessage[] getChatMessages() {
        ChatStore store = ImEngine.getChatStore(engine);
        // The array is sized from the table before enumerating, so the table must not change while
        // this loop runs.
        ChatMessage[] result = new ChatMessage[store.chats.size()];
        Enumeration enumeration = store.chats.elements();
        for (int i = 0; i < result.length; i++) {
            ChatMessage message = (ChatMessage) enumeration.nextElement();
            // Copies are returned so that callers cannot change text or time in the store.
            result[i] = new ChatMessage(message);
        }
        return result;
    }

    public final boolean isConnected() {
        return engine.contacts.hasPendingContact();
    }

    public final void onLogout() {
        engine.onPause();
    }

    public final String[] getContactNames() {
        ContactList list = engine.contacts;
        // Only groups with a null label are kept; the array is trimmed when some are skipped.
        String[] result = new String[list.groups.size()];
        int index = 0;
        Enumeration enumeration = list.groups.elements();
        while (enumeration.hasMoreElements()) {
            ContactGroup group = (ContactGroup) enumeration.nextElement();
            if (group.label == null) {
                result[index++] = group.name;
            }
        }

        if (index < result.length) {
            String[] trimmed = new String[index];
            System.arraycopy(result, 0, trimmed, 0, index);
            return trimmed;
        }

        return result;
    }

    public final void setNickname(String nickname) {
        String value = nickname;
        // The filter is cut to at most 10 characters.
        if (value.length() > 10) {
            value = value.substring(0, 10);
        }

        engine.contacts.filter = value;
        engine.view.updateContactStatus("", null, 0);
    }

    public final void onSync() {
        engine.contacts.onlineOnly = engine.settings.optionTwelve;
        engine.view.updateScreen();
        engine.view.updateContactStatus("", null, 0);
    }

    public final void setOnlineMode(int mode) {
        engine.contacts.sortMode = mode;
        engine.view.updateContactStatus("", null, 0);
    }

    public final void onConnected() {
        // Sets the cancel flag and stops the session before resetting the protocol, so no stopped
        // session reports back into the reset state.
        ImEngine.setCancelled(engine, true);
        engine.eventFetcher.stopFetching();
        engine.protocol.endSession();
        if (engine.view.hasOverlay()) {
            engine.view.showPreviousScreen();
        }
    }

    public final boolean hasContact(String uin) {
        return engine.protocol.requestAuthorization(uin);
    }

    public final void onLoginResult(String uin, String password) {
        ImEngine.setUin(engine, uin);
        ImEngine.setPassword(engine, password);
        engine.view.showConnectingScreen(ImEngine.getUin(engine));
        engine.eventQueue.enqueue(1, null);
    }
}

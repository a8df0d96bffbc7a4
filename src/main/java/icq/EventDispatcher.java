package icq;

import unnamed.BrowserLauncher;
import unnamed.HttpFetcher;
import unnamed.Level;
import unnamed.MediaControl;
import unnamed.MessageQueue;

final class EventDispatcher extends MessageQueue {

    private final ImEngine engine;

    EventDispatcher(ImEngine engine) {
        this.engine = engine;
    }

    public final void handleMessage(int eventId, Object obj) {
        switch (eventId) {
            case 1: // login
        {
            ImEngine.setCancelled(engine, false);
            // check if a new version is available and offer the upgrade
            if (engine.settings.versionCheck) {
                AppContext context = new AppContext();
                StringBuffer accessURL = new StringBuffer();
                accessURL.append(context.midlet.getAppProperty("ICQ-Upgrade-URL"));
                accessURL.append("?ver=");
                accessURL.append(context.midlet.getAppProperty("MIDlet-Version"));
                accessURL.append("&build=");
                accessURL.append(context.midlet.getAppProperty("Build-Number"));
                accessURL.append("&lang=");
                accessURL.append(Settings.getInstance().getLanguageShortName());
                HttpFetcher versionFetcher = new HttpFetcher();
                String buffer = versionFetcher.simpleGet(accessURL.toString());
                String upgradeURL = null;
                if (buffer == null || buffer.length() == 0) {
                    context.log.logMessage(Level.DEBUG, "VersionUpgrade::Check returned empty reply");
                } else if (buffer.startsWith("http:")) {
                    upgradeURL = buffer;
                    context.log.logMessage(Level.DEBUG, new StringBuffer().append("VersionUpgrade::Check returned  url ").append(upgradeURL).toString());
                } else {
                    context.log.logMessage(Level.ERROR, new StringBuffer().append("VersionUpgrade::Check  returned invalid url ").append(buffer).toString());
                }
                if (upgradeURL != null) {
                    if (engine.view.confirm(7, "", "")) {
                        context.log.logMessage(Level.DEBUG, new StringBuffer().append("VersionUpgrade::Upgrade from url").append(upgradeURL).toString());
                        new BrowserLauncher();
                        BrowserLauncher.openUrl(context.midlet, upgradeURL);
                    }
                    engine.close();
                }
                ImEngine.getLogger(engine).logMessage(Level.INFO, "DispatchMessage::OnLogin - After version check");
            }
            int result = 0;
            if (ImEngine.demoMode) {
                engine.loadDemoData();
                engine.view.showContactList();
            } else {
                result = engine.login();
            }
            if (result == 0) {
                ImEngine.getLogger(engine).logMessage(
                        Level.INFO,
                        new StringBuffer()
                                .append("DispatchMessage::OnLogin - saving user password username=")
                                .append(ImEngine.getUin(engine))
                                .toString());
                // report the first run
                if (engine.showTutorial) {
                    new InstallTracker();
                    InstallTracker.sendReport(engine.profile.aimId);
                }
                // save settings for next logins
                if (engine.settings.savePassword) {
                    engine.settings.user = ImEngine.getUin(engine);
                    engine.settings.password = ImEngine.getPassword(engine);
                    engine.settings.token = engine.protocol.authToken;
                    engine.settings.sessionKey = engine.protocol.signingKey;
                } else {
                    engine.settings.password = "";
                    engine.settings.token = "";
                    engine.settings.sessionKey = "";
                }
                engine.settings.save();
            } else {
                engine.eventFetcher.stopFetching();
                engine.protocol.endSession();
                engine.state = 0;
                if (engine.view.isProgressShown()) {
                    engine.view.hideProgress();
                }
            }
            break;
        }
            case 2: // incoming message
        {
            if (engine.state != 3) {
                enqueue(eventId, obj);
                return;
            }
            HistoryEntry item = (HistoryEntry) obj;
            // strip formatting
            String msg = ImEngine.stripMarkup(item.text);
            Contact owner = engine.contacts.getContact(item.contactId);
            // ignore users not in the contact list
            if (owner == null) {
                ImEngine.getLogger(engine).logMessage(Level.DEBUG, new StringBuffer().append("blocked not in list user. UIN: ").append(item.contactId).toString());
                return;
            }

            ChatMessage message = ImEngine.getChatStore(engine).getOrCreateChat(item, msg, owner);

            try {
                engine.view.receiveMessage(item.contactId, msg, message.getOwner().getName(), item.timestamp);
            } catch (Exception ex) {
                ImEngine.getLogger(engine).logError(Level.FATAL, "***DispatchMessage Exception in receive IM ***", ex);
            }
            if ((ImEngine.getCurrentContact(engine) == null) || item.contactId.compareTo(ImEngine.getCurrentContact(engine)) != 0) {
                // ringtone
                if (engine.settings.incomingMessageSound && engine.settings.playSounds) {
                    ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("IncomingIM"));
                }

                owner.unread = true;

                engine.background = engine.isDisplayHidden();
                // notify the screen UI about this message
                if (!engine.background) {
                    try {
                        engine.view.updateContactStatus(item.contactId, message.getOwner(), (int) message.getOwner().getEffectiveStatus());
                        engine.view.updateScreen();
                    } catch (Exception ex) {
                    }
                }
                // show this message in the status bar

                if (!engine.background || engine.settings.notifyInBackground) {
                    MediaControl.getInstance().prepare();
                    boolean statusSuccess = false;
                    try {
                        MediaControl.getInstance().activate();
                        statusSuccess = engine.view.showNotification(owner, ImEngine.stripMarkup(item.text));
                    } catch (Exception ex) {
                    }

                    if (!statusSuccess) {
                        if (engine.background) {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception ex) {
                            }
                            enqueue(4, null);
                        }
                    } else {
                        try {
                            engine.view.updateContactStatus("", null, 0);
                            engine.view.updateScreen();
                            engine.background = false;
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            try {
                if (engine.settings.keepHistory) {
                    HistoryStore store = engine.history;
                    String contactId = item.contactId;
                    String textmsg = ImEngine.stripMarkup(item.text);
                    long ts = item.timestamp;
                    String text = textmsg;
                    String uin = contactId;

                    HistoryEntry historyItem = new HistoryEntry();
                    historyItem.contactId = uin;
                    historyItem.incoming = true;
                    historyItem.text = text;
                    historyItem.timestamp = ts;

                    store.entries.addElement(historyItem);
                }
                return;
            } catch (Exception ex) {
                return;
            }

        }
            case 4:
        {
            // pause operations (go to background)
            engine.onPause();
            return;
        }
            case 5: // contact status changed
        {
            Contact statusChangedEventItem = (Contact) obj;
            String questionMessage = statusChangedEventItem.getStatusMessage();

            // create the group of this contact
            String group = statusChangedEventItem.getGroup();
            if (group != null) {
                ContactGroup groupItem = (ContactGroup) engine.contacts.groups.get(group);
                if (groupItem == null) {
                    engine.contacts.addGroup(new ContactGroup(group, statusChangedEventItem.network));
                }
            }

            Contact updatedItem = engine.contacts.getContact(statusChangedEventItem.getUin());
            long updateStatus = 0L;
            if (updatedItem != null) {
                updateStatus = statusChangedEventItem.status;
                // play the sign-in sound when an offline contact comes online
                if ((engine.settings.contactSignInSound && engine.settings.playSounds) && (updateStatus != 5L) && (updatedItem.getEffectiveStatus() == 5L)) {
                    ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("ContactSignIn"));
                }
                updatedItem.status = updateStatus;
                updatedItem.details.statusMessage = questionMessage;
                engine.contacts.putContact(statusChangedEventItem.getUin(), updatedItem);
            } else {

                Contact contact = new Contact(statusChangedEventItem.getGroup(), statusChangedEventItem.getUin(), statusChangedEventItem.getName(), statusChangedEventItem.status, statusChangedEventItem.network);
                contact.aol = statusChangedEventItem.aol;

                if (questionMessage == null) {
                    questionMessage = "No Message";
                }
                contact.details = new MessageRecord(statusChangedEventItem.getName(), "", "", statusChangedEventItem.getUin(),
                        "", "", "", questionMessage, 0);

                engine.contacts.putContact(statusChangedEventItem.getUin(), contact);

                updatedItem = contact;
            }
            // common code for both status update and new contact
            if (!engine.protocol.buddyListUpdating) {
                engine.background = engine.isDisplayHidden();
                if (!engine.background) {
                    try {
                        engine.view.updateContactStatus(statusChangedEventItem.getUin(), updatedItem, (int) updateStatus);
                        return;
                    } catch (Exception ex) {
                        ImEngine.getLogger(engine).logError(Level.ERROR, "DispatchEvent::Exception in ContactUpdated ", ex);
                        return;
                    }
                }
            }
            break;
        }
            case 6: // send message
        {
            HistoryEntry packet = (HistoryEntry) obj;
            boolean resutl = engine.protocol.sendIM(packet.contactId, packet.text, packet.incoming);
            if (!resutl) {
                engine.view.confirm(10, packet.contactId, "");
            }
            break;
        }
            case 7: // end of contact list
        {
            if (engine.state == 2) {
                ImEngine.setBlockedIds(engine, engine.protocol.getPermitDeny());
                for (int i = 0; ImEngine.getBlockedIds(engine)[i] != null; i++) {
                    Contact contact = engine.contacts
                            .getContact(ImEngine.getBlockedIds(engine)[i]);
                    if (contact != null) {
                        contact.blocked = true;
                    }
                }
                if (ImEngine.isCancelled(engine)) {
                    engine.protocol.endSession();
                    engine.state = 0;
                    if (engine.view.isProgressShown()) {
                        engine.view.hideProgress();
                    }
                    return;
                }
                engine.state = 3;
                if (engine.settings.playSounds) {
                    ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("SignIn"));
                }
                engine.view.setStatusText("Online");
                engine.view.showContactList();
            } else if (engine.state == 3) {
                engine.background = engine.isDisplayHidden();
                try {
                    if (!engine.background) {
                        engine.view.updateContactStatus("", null, 0);
                    }
                    return;
                } catch (Exception ex) {
                    ImEngine.getLogger(engine).logError(Level.DEBUG, "ON_ENDOFCONTACT - Exception ", ex);
                    return;
                }
            }
            break;
        }
            case 8: // remove contact
        {
            String relatedFriendlyUin = (String) obj;
            Contact magnitModelContact = engine.contacts
                    .getContact(relatedFriendlyUin);
            if (magnitModelContact != null) {
                engine.protocol.removeBuddy(magnitModelContact.getUin(),
                        magnitModelContact.getGroup());

                engine.contacts.removeContact(magnitModelContact.getUin());
                engine.view.updateContactStatus(magnitModelContact.getUin(), null, 0);
            }
            break;
        }
            default:
                break;
        } // main switch
    }

}

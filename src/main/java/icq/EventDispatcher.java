/*
 * Runs the client's queued events, switching on the message id: login with an optional upgrade
 * check, incoming messages, pause, contact status changes, outgoing messages, end of the contact
 * list and contact removal. Every case works on the shared ImEngine, chiefly its state field:
 * login sets 2, the end-of-list event moves 2 to 3, and incoming messages are put back on the
 * queue until state is 3. A failed or cancelled login returns state to 0.
 */
package icq;

import unnamed.BrowserLauncher;
import unnamed.HttpFetcher;
import unnamed.Level;
import unnamed.MediaControl;
import unnamed.MessageQueue;

/**
 * A MessageQueue subclass; enqueue, inherited from it, re-posts an id and payload onto the same
 * queue.
 */
final class EventDispatcher extends MessageQueue {

    private final ImEngine engine;

    EventDispatcher(ImEngine engine) {
        this.engine = engine;
    }

    /**
     * msgId picks the case and msg carries its payload: a HistoryEntry for 2 and 6, a Contact for
     * 5, a contact id String for 8, and nothing used for 1, 4 and 7; unknown ids are ignored.
     */
    public final void handleMessage(int msgId, Object msg) {
        switch (msgId) {
            case 1: // login
        {
            // Clears the cancel flag first, so a cancel from an earlier attempt does not abort
            // this login or the end-of-list step that follows it.
            ImEngine.setCancelled(engine, false);
            // check if a new version is available and offer the upgrade
            if (engine.settings.versionCheck) {
                AppContext context = new AppContext();
                StringBuffer accessURL = new StringBuffer();
                // The request URL is the upgrade URL property plus ver, build and lang query
                // parameters taken from the application properties and the current language.
                accessURL.append(context.midlet.getAppProperty("ICQ-Upgrade-URL"));
                accessURL.append("?ver=");
                accessURL.append(context.midlet.getAppProperty("MIDlet-Version"));
                accessURL.append("&build=");
                accessURL.append(context.midlet.getAppProperty("Build-Number"));
                accessURL.append("&lang=");
                accessURL.append(Settings.getInstance().getLanguageShortName());
                HttpFetcher versionFetcher = new HttpFetcher();
                String reply = versionFetcher.simpleGet(accessURL.toString());
                String upgradeURL = null;
                // Only a reply starting with "http:" counts as an upgrade link; an empty reply is
                // logged at DEBUG, and anything else, including a reply starting "https:", is
                // logged as an error.
                if (reply == null || reply.length() == 0) {
                    context.log.logMessage(Level.DEBUG, "VersionUpgrade::Check returned empty reply");
                } else if (reply.startsWith("http:")) {
                    upgradeURL = reply;
                    context.log.logMessage(Level.DEBUG, new StringBuffer().append("VersionUpgrade::Check returned  url ").append(upgradeURL).toString());
                } else {
                    context.log.logMessage(Level.ERROR, new StringBuffer().append("VersionUpgrade::Check  returned invalid url ").append(reply).toString());
                }
                // When a link comes back, the user is asked to confirm and the browser opens only
                // on acceptance, but close runs in both cases.
                if (upgradeURL != null) {
                    if (engine.view.confirm(7, "", "")) {
                        context.log.logMessage(Level.DEBUG, new StringBuffer().append("VersionUpgrade::Upgrade from url").append(upgradeURL).toString());
                        BrowserLauncher.openUrl(context.midlet, upgradeURL);
                    }
                    engine.close();
                }
                ImEngine.getLog(engine).logMessage(Level.INFO, "DispatchMessage::OnLogin - After version check");
            }
            // result defaults to 0, so demo mode, which skips the network login, still takes the
            // success path and saves settings.
            int result = 0;
            if (ImEngine.demoMode) {
                engine.loadDemoData();
                engine.view.showContactList();
            } else {
                result = engine.login();
            }
            if (result == 0) {
                ImEngine.getLog(engine).logMessage(
                        Level.INFO,
                        new StringBuffer()
                                .append("DispatchMessage::OnLogin - saving user password username=")
                                .append(ImEngine.getUin(engine))
                                .toString());
                // report the first run
                if (engine.showTutorial) {
                    // Sends the install report with the profile's id; showTutorial is set by init
                    // when the stored version differs from the current one.
                    new InstallTracker();
                    InstallTracker.sendReport(engine.profile.aimId);
                }
                // save settings for next logins
                if (engine.settings.savePassword) {
                    // Saved credentials let the next login skip ClientLogin when the same id and
                    // password are entered; otherwise they are blanked before saving.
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
                // Any nonzero result undoes the partial session and sets state back to 0, which
                // login requires before it will try again.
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
            // Messages that arrive before the contact list is complete (state 3) are re-posted to
            // the queue rather than dropped.
            if (engine.state != 3) {
                enqueue(msgId, msg);
                return;
            }
            HistoryEntry item = (HistoryEntry) msg;
            // strip formatting
            String text = ImEngine.stripMarkup(item.text);
            Contact owner = engine.contacts.getContact(item.contactId);
            // ignore users not in the contact list
            if (owner == null) {
                ImEngine.getLog(engine).logMessage(Level.DEBUG, new StringBuffer().append("blocked not in list user. UIN: ").append(item.contactId).toString());
                return;
            }

            // The chat record is created or updated before the view is told, so its contact name
            // is available for the display call.
            ChatMessage message = ImEngine.getChatStore(engine).getOrCreateChat(item, text, owner);

            try {
                engine.view.receiveMessage(item.contactId, text, message.getContact().getName(), item.timestamp);
            } catch (Exception ex) {
                ImEngine.getLog(engine).logError(Level.FATAL, "***DispatchMessage Exception in receive IM ***", ex);
            }
            // Sound, unread mark and notification apply only when no contact is open or this
            // sender is not the open one.
            if ((ImEngine.getCurrentContact(engine) == null) || item.contactId.compareTo(ImEngine.getCurrentContact(engine)) != 0) {
                // ringtone
                if (engine.settings.incomingMessageSound && engine.settings.playSounds) {
                    ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("IncomingIM"));
                }

                // Marking the contact unread makes getEffectiveStatus return 0 for it in the
                // status update below.
                owner.unread = true;

                // background is recomputed from the current display rather than taken from earlier
                // events.
                engine.background = engine.isDisplayHidden();
                // notify the screen UI about this message
                if (!engine.background) {
                    try {
                        engine.view.updateContactStatus(item.contactId, message.getContact(), (int) message.getContact().getEffectiveStatus());
                        engine.view.updateScreen();
                    } catch (Exception ex) {
                    }
                }
                // show this message in the status bar

                if (!engine.background || engine.settings.notifyInBackground) {
                    // The media control is prepared and activated before the notification; a
                    // failure in either leaves statusSuccess false.
                    MediaControl.getInstance().prepare();
                    boolean statusSuccess = false;
                    try {
                        MediaControl.getInstance().activate();
                        statusSuccess = engine.view.showNotification(owner, ImEngine.stripMarkup(item.text));
                    } catch (Exception ex) {
                    }

                    // If the notification failed while in the background, the thread waits two
                    // seconds and then posts id 4, which pauses the app again.
                    if (!statusSuccess) {
                        if (engine.background) {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception ex) {
                            }
                            enqueue(4, null);
                        }
                    } else {
                        // After a notification is shown, the view is refreshed and background is
                        // cleared.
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
                // With keepHistory on, a stripped copy of the message is appended as an incoming
                // entry, and close later writes these entries to storage; errors here are
                // swallowed.
                if (engine.settings.keepHistory) {
                    HistoryEntry historyItem = new HistoryEntry();
                    historyItem.contactId = item.contactId;
                    historyItem.incoming = true;
                    historyItem.text = ImEngine.stripMarkup(item.text);
                    historyItem.timestamp = item.timestamp;

                    engine.history.entries.addElement(historyItem);
                }
                return;
            } catch (Exception ex) {
                return;
            }

        }
            // Hides the application through onPause; case 2 also posts this id after a failed
            // background notification.
            case 4:
        {
            // pause operations (go to background)
            engine.onPause();
            return;
        }
            case 5: // contact status changed
        {
            // The payload is a Contact holding the new values; getStatusMessage needs its details
            // set and turns a null message into an empty one.
            Contact update = (Contact) msg;
            String statusMessage = update.getStatusMessage();

            // create the group of this contact
            String group = update.getGroup();
            // A group missing from the list is created with the update's network before the
            // contact is stored.
            if (group != null) {
                ContactGroup groupItem = (ContactGroup) engine.contacts.groups.get(group);
                if (groupItem == null) {
                    engine.contacts.addGroup(new ContactGroup(group, update.network));
                }
            }

            Contact updatedItem = engine.contacts.getContact(update.getUin());
            // newStatus stays 0 for a contact not yet in the list, so the view receives 0 for new
            // contacts.
            long newStatus = 0L;
            if (updatedItem != null) {
                newStatus = update.status;
                // play the sign-in sound when an offline contact comes online
                if ((engine.settings.contactSignInSound && engine.settings.playSounds) && (newStatus != 5L) && (updatedItem.getEffectiveStatus() == 5L)) {
                    ImEngine.getSoundPlayer(engine).play(engine.view.resources.getSound("ContactSignIn"));
                }
                // Only the status and the status message are copied onto the existing entry; its
                // name, group and flags are kept.
                updatedItem.status = newStatus;
                updatedItem.details.statusMessage = statusMessage;
                engine.contacts.putContact(update.getUin(), updatedItem);
            } else {

                // A new contact copies group, id, name, status, network and the aol flag, and gets
                // fresh details with "No Message" when none was sent.
                Contact contact = new Contact(update.getGroup(), update.getUin(), update.getName(), update.status, update.network);
                contact.aol = update.aol;

                if (statusMessage == null) {
                    statusMessage = "No Message";
                }
                contact.details = new MessageRecord(update.getName(), "", "", update.getUin(),
                        "", "", "", statusMessage, 0);

                engine.contacts.putContact(update.getUin(), contact);

                updatedItem = contact;
            }
            // common code for both status update and new contact
            if (!engine.protocol.buddyListUpdating) {
                engine.background = engine.isDisplayHidden();
                if (!engine.background) {
                    try {
                        engine.view.updateContactStatus(update.getUin(), updatedItem, (int) newStatus);
                        return;
                    } catch (Exception ex) {
                        ImEngine.getLog(engine).logError(Level.ERROR, "DispatchEvent::Exception in ContactUpdated ", ex);
                        return;
                    }
                }
            }
            break;
        }
            case 6: // send message
        {
            // The entry's incoming flag is passed to sendIM as its third argument; a false result
            // shows confirm dialog 10 for that contact.
            HistoryEntry packet = (HistoryEntry) msg;
            boolean sent = engine.protocol.sendIM(packet.contactId, packet.text, packet.incoming);
            if (!sent) {
                engine.view.confirm(10, packet.contactId, "");
            }
            break;
        }
            case 7: // end of contact list
        {
            // In state 2, which login sets on success, this event loads the blocked ids, checks
            // for cancellation and moves to state 3.
            if (engine.state == 2) {
                ImEngine.setBlockedIds(engine, engine.protocol.getPermitDeny());
                // The loop stops at the first null entry, so the array from getPermitDeny must
                // contain a null after its last id.
                for (int i = 0; ImEngine.getBlockedIds(engine)[i] != null; i++) {
                    Contact contact = engine.contacts
                            .getContact(ImEngine.getBlockedIds(engine)[i]);
                    if (contact != null) {
                        contact.blocked = true;
                    }
                }
                // A cancel during loading ends the session and returns to state 0 without showing
                // the contact list.
                if (ImEngine.isCancelled(engine)) {
                    engine.protocol.endSession();
                    engine.state = 0;
                    if (engine.view.isProgressShown()) {
                        engine.view.hideProgress();
                    }
                    return;
                }
                // State 3 lets case 2 handle incoming messages instead of re-posting them.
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
                    ImEngine.getLog(engine).logError(Level.DEBUG, "ON_ENDOFCONTACT - Exception ", ex);
                    return;
                }
            }
            break;
        }
            case 8: // remove contact
        {
            String uin = (String) msg;
            Contact contact = engine.contacts
                    .getContact(uin);
            // An unknown id does nothing; otherwise the buddy is removed through the protocol,
            // then from the local list, then from the view by passing a null contact.
            if (contact != null) {
                engine.protocol.removeBuddy(contact.getUin(),
                        contact.getGroup());

                engine.contacts.removeContact(contact.getUin());
                engine.view.updateContactStatus(contact.getUin(), null, 0);
            }
            break;
        }
            default:
                break;
        } // main switch
    }

}

/*
 * Central client object: builds the protocol, listeners, queue and stores, loads settings and
 * resources in init, runs the login step machine, and on close saves history and shuts the
 * application down. Its public state field goes from 0 to 2 in login and from 2 to 3 when the
 * contact list ends. EventDispatcher uses public fields directly and reaches private ones through
 * the static accessors at the end. start hands the session holder to a background thread, and
 * close later notifies that holder's lock.
 */
package icq;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.EventFetcher;
import unnamed.HelpScreen;
import unnamed.Level;
import unnamed.MediaControl;
import unnamed.MessageQueue;
import unnamed.RecordStorage;
import unnamed.RosterManager;
import unnamed.SoundPlayer;
import unnamed.ResourceFile;
import unnamed.ContactStore;
import unnamed.AppContext;
import unnamed.WimCommand;
import unnamed.WimListener;

public final class ImEngine {

    private SessionHolder session;
    public AppContext view;
    public WimCommand protocol;

    public EventFetcher eventFetcher;

    public RosterManager roster;

    public boolean showTutorial = false;

    private String uin;

    private String password;

    public ContactList contacts = new ContactList();

    private ChatStore chatStore = new ChatStore();

    private String currentContact;

    public MessageRecord profile;

    public Settings settings;

    private Log log;

    public HistoryStore history;
    
    private SoundPlayer soundPlayer = new SoundPlayer();

    /**
     * Filled from the protocol's permit/deny list when the contact list ends, and read only up to
     * its first null entry.
     */
    private String blockedIds[];
    /**
     * 0 before login or after a failure, 2 once login succeeds, 3 after the contact list has
     * arrived; login refuses to run unless it is 0.
     */
    public int state = 0;
    /**
     * Set by onPause and recomputed from the display by the dispatcher.
     */
    public boolean background = false;

    /**
     * Static, so it applies to every engine; when set, the login event loads generated contacts
     * instead of contacting the network.
     */
    public static boolean demoMode = false;

    private boolean cancelled = false;

    /**
     * wimListener is created before protocol, roster and eventFetcher because each of them
     * receives it.
     */
    public ImEngine() {
        view = new AppContext();
        settings = Settings.getInstance();
        log = Log.getInstance();
        eventQueue = new EventDispatcher(this);
        wimListener = new WimEventListener(this);

        history = new HistoryStore();

        protocol = new WimCommand(wimListener);
        roster = new RosterManager(protocol, wimListener);
        eventFetcher = new EventFetcher(wimListener, protocol);

    }

    /**
     * Stores the session holder, whose lock close later notifies, then starts the background
     * thread.
     */
    public final void start(SessionHolder session) {
        this.session = session;
        new BackgroundThread(this).start();
    }
    public MessageQueue eventQueue;
    private WimListener wimListener;
    /**
     * Field initializers such as this one run before the constructor body, so uiListener exists
     * before eventQueue is assigned.
     */
    ContactStore uiListener = new MessageHandler(this);

    public final void init() {
        // The default language comes from the application property and is passed to settings.load.
        String lang = ((MIDlet) ICQMidlet.instance).getAppProperty("ICQ-Default-Language");
        settings.load(lang);

        contacts.onlineOnly = settings.onlineOnly;

        view.setSession(session);

        // check version
        boolean sameVersion = settings.versionId.compareTo(settings.getVersion()) == 0;
        // The stored version is compared before saveVersion overwrites it; in the other order
        // every start would count as the same version.
        settings.saveVersion();
        ResourceLoader resourceLoader = new ResourceLoader();
        // load additional settings
        settings.applyDistConstants(resourceLoader.loadSettings());
        // Distribution constants are applied before these lines read smsEnabled and developerKey.
        protocol.showPhoneContacts = settings.smsEnabled;
        protocol.setDevId(settings.developerKey);
        log.logMessage(Level.DEBUG, new StringBuffer().append("WimCommand: Using devid=").append(settings.developerKey).toString());

        // a new version shows the tutorial
        if (!sameVersion) this.showTutorial = true;
        ResourceFile res = resourceLoader.loadResource("/Themes/ICQTheme.res");
        ResourceFile genRes = resourceLoader.loadResource("/Themes/GenericTheme.res");
        view.initResources(res, genRes);

        // init view and show splash
        view.init();

        // On a new version the help page is shown and an install report without an id is sent; the
        // login event later sends one with the profile id.
        if (this.showTutorial) {
            HelpScreen helpView = new HelpScreen(view);
            helpView.showPage(2);
            new InstallTracker();
            InstallTracker.sendReport(null);
        }
        view.setContactList(uiListener);
        view.showLoginScreen();

        // Queue processing starts last, after the login screen is shown.
        eventQueue.processQueue();
    }

    /**
     * Builds four groups of 100 contacts each, with ids from 1000000x0 to 1000003x99, all carrying
     * the same status message.
     */
    public final void loadDemoData() {

        Contact contact = null;
        String uin = null;

        for (int k = 0; k < 4; k++) {
            contacts.addGroup(new ContactGroup("Group" + (k), null));
            for (int i = 0; i < 100; i++) {
                uin = new StringBuffer().append("100000").append(k).append("x").append(i).toString();
                contact = new Contact(
                        "Group" + k, uin, "Name" + (k) + "x" + i, k + i / 30, null);
                contact.details = new MessageRecord(contact.getName(), "", "", "", "", "", "", "test line", 0);
                contacts.putContact(uin, contact);
            }

            // One chat per group, stored under the group's last id (the one with i = 99) and with
            // a null date.
            ChatMessage chatMessage = new ChatMessage(contact, "last message very very but this time it should be long " + (k), null);
            chatStore.chats.put(uin, chatMessage);

        }

        profile = new MessageRecord("John Do", "YYY", "GGG", "11111111", "+15550100000", "Israel", "Unknown", "This Is my profile message this time line", 0);
        view.setOwnInfo(profile.friendlyName, profile.statusMessage);
        view.setStatusText("online");
    }


    /**
     * Ends a live session, writes history to record storage, notifies the session lock and
     * destroys the MIDlet.
     */
    public final void close() {
        if (state > 0) {
            eventFetcher.stopFetching();
            protocol.endSession();
        }

        RecordStorage rs = new RecordStorage();
        int i = 0;
        String key = "History";
        // Entries are saved under History0, History1 and so on, and then the count is saved: three
        // entries give History_num "3".
        for (i = 0; i < history.entries.size(); ++i) {
            HistoryEntry entry = (HistoryEntry) history.entries.elementAt(i);
            rs.saveHistory(key + i, entry);
            history.log.logMessage(Level.DEBUG, new StringBuffer().append("History::StoreRMS - storing TF=").append(entry.contactId).toString());
        }
        String value = new Integer(i).toString();
        rs.save("History_num", value);
        history.log.logMessage(Level.INFO, new StringBuffer().append("History::StoreRMS - storing History_num=").append(value).toString());

        // wake up the waiting session thread
        try {
            // Any failure here, including a null session, is logged and does not stop destroyApp.
            synchronized (session.lock) {
                session.lock.notify();
            }
        } catch (Exception ex) {
            unnamed.Log.logError("ICQMain.close() - Exception: ", ex);
        }

        ICQMidlet.instance.destroyApp(true);
    }

    public final void onPause() {
        MediaControl.getInstance().deactivate();
        background = true;
        // asks the device to hide the MIDlet; showNotification brings it back
        Display.getDisplay(ICQMidlet.instance).setCurrent(null);
    }


    /**
     * True when nothing is current or the current screen is not shown.
     */
    public static boolean isDisplayHidden() {
        Displayable current = Display.getDisplay(ICQMidlet.instance).getCurrent();
        if (current != null && current.isShown()) {
            return false;
        }
        return true;
    }

    /**
     * Returns 3 if state is not 0, 5 on a failed login, 4 when cancelled, and 0 on success with
     * state set to 2 and event fetching started.
     */
    final int login() {
        view.showScreen(view.progressScreen);
        if (state != 0) {
            return 3;
        }
        int step = 1;
        int loginResult = 0;

        MessageRecord profileInfo = new MessageRecord();

        // check if stored login info credentials match these we are attempting to login with
        // if yes - use stored credentials, if not, login using authentication protocol

        if (settings.token != null && settings.sessionKey != null
                && this.uin.equals(settings.user)
                && this.password.equals(settings.password)) {
            // A matching stored token and key skip ClientLogin and go straight to StartSession.
            log.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess ").append(this.uin).append(" using stored token ").append(settings.token).toString());
            protocol.authToken = settings.token;
            protocol.signingKey = settings.sessionKey;
            step = 2;
        }

        // Steps below 100 are work steps; 100 is success, 101 a generic failure, and 104 a
        // ClientLogin that returned 2.
        while (step < 100) {
            log
                    .logMessage(
                            Level.DEBUG,
                            new StringBuffer().append(
                                    "IMEngine::LoginProcess state=").append(
                                    step).toString());
            switch (step) {

                case 1: // login
                    loginResult = protocol.clientLogin(uin, password);
                    if (loginResult == 0) {
                        log.logMessage(Level.DEBUG, "IMEngine::LoginProcess ClientLogin success");
                        step = 2;
                    } else {
                        log.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess ClientLogin failed rc=").append(loginResult).toString());
                        // A ClientLogin result of 2 gets its own error step; every other nonzero
                        // result becomes 101.
                        if (loginResult == 2) {
                            step = 104;
                        } else {
                            step = 101;
                        }
                    }
                    break;


                case 2: // start session
                    loginResult = protocol.startSession(profileInfo);
                    if (loginResult == 0) {
                        step = 100;
                    } else {
                        log.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess StartSession failed rc=").append(loginResult).toString());
                        if (loginResult == 2) { // invalid session
                            // A StartSession result of 2 sends the loop back to step 1, so a
                            // rejected stored token is replaced through a fresh ClientLogin.
                            step = 1;
                        } else {
                            step = 101;
                        }
                    }
                    break;


            }
        }
        // check the error
        if (step != 100) {
            if (this.view.isProgressShown()) {
                this.view.hideProgress();
            }
            // inform the user
            int errorResourceCode = 1;
            // Step 104 shows LoginError2, step 105 LoginError3, and any other step LoginError1.
            switch (step) {
                case 104:
                    errorResourceCode = 2;
                    break;

                case 105:
                    errorResourceCode = 3;
                    break;

            }
            this.view.confirm(0, uin, "LoginError" + errorResourceCode);
            if (this.view.isProgressShown()) {
                this.view.hideProgress();
            }
            return 5;
        } else {
            // A cancel that arrives during login ends the new session and returns state to 0
            // without reporting an error.
            if (cancelled) {
                log.logMessage(Level.DEBUG, "IMEngine::LoginProcess canceled by user");
                if (step == 100) {
                    protocol.endSession();
                }
                this.state = 0;

                return 4; // nothing to report
            }
            log.logMessage(Level.DEBUG, "IMEngine::LoginProcess success");
            // State becomes 2 and event fetching starts before the profile is fetched, so the
            // dispatcher's end-of-list case can later move to state 3.
            this.state = 2;
            eventFetcher.startFetching();
            log.logMessage(Level.DEBUG, "IMEngine::LoginProcess EventDispatched started");

            // fetch profile info
            profile = protocol.getMemberInfo(profileInfo.aimId);

            // An empty friendly name from StartSession falls back to the fetched profile's name,
            // or to the id when there is none.
            if (profileInfo.friendlyName.length() == 0)
                profileInfo.friendlyName = ((profile != null) && (profile.friendlyName != null)) ? profile.friendlyName : uin;
            // The fetched profile takes its aimId and status message from the session's profile
            // info.
            if (profile != null) {
                profile.aimId = profileInfo.aimId;
                profile.statusMessage = profileInfo.statusMessage;
            }
            this.view.setOwnInfo(profileInfo.friendlyName, stripMarkup(profileInfo.statusMessage));
            history.load();

            return 0;
        }
    }

    /**
     * Drops everything between angle brackets, counting nesting, then decodes &gt; and &amp;:
     * "<b>a&amp;b</b>" gives "a&b".
     */
    static String stripMarkup(String text) {
        String result = "";
        int level = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '<') ++level;
            // A character is kept only at level 0; the closing '>' is checked after the copy, so
            // it is dropped too.
            if (level == 0) {
                result += text.charAt(i);
            }
            if (text.charAt(i) == '>') --level;
        }

        int pos = 1;
        while (pos >= 0) {
            pos = result.indexOf("&gt;");
            if (pos >= 0) {
                result = result.substring(0, pos) + ">" + result.substring(pos + 4, result.length());
            }
        }

        pos = result.indexOf("&amp;");
        while (pos >= 0) {
            // Keeps the '&' and cuts the following "amp;", so "&amp;amp;" becomes "&amp;" and then
            // "&".
            result = result.substring(0, pos + 1) + result.substring(pos + 5);
            pos = result.indexOf("&amp;");
        }

        return result;
    }

    /**
     * These static accessors let other classes of the package reach private fields; each setter
     * returns the value it stored.
     */
    static boolean setCancelled(ImEngine engine, boolean cancelled) {
        engine.cancelled = cancelled;
        return cancelled;
    }

    static Log getLog(ImEngine engine) {
        return engine.log;
    }

    static String getUin(ImEngine engine) {
        return engine.uin;
    }

    static ChatStore getChatStore(ImEngine engine) {
        return engine.chatStore;
    }

    static String getPassword(ImEngine engine) {
        return engine.password;
    }

    static String getCurrentContact(ImEngine engine) {
        return engine.currentContact;
    }

    static SoundPlayer getSoundPlayer(ImEngine engine) {
        return engine.soundPlayer;
    }

    static String[] setBlockedIds(ImEngine engine, String ids[]) {
        engine.blockedIds = ids;
        return ids;
    }

    static String[] getBlockedIds(ImEngine engine) {
        return engine.blockedIds;
    }

    static boolean isCancelled(ImEngine engine) {
        return engine.cancelled;
    }

    static String setUin(ImEngine engine, String uin) {
        engine.uin = uin;
        return uin;
    }

    static String setPassword(ImEngine engine, String password) {
        engine.password = password;
        return password;
    }

    static String setCurrentContact(ImEngine engine, String uin) {
        engine.currentContact = uin;
        return uin;
    }

}

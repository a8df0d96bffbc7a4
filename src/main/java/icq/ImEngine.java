package icq;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.EventFetcher;
import unnamed.HelpScreen;
import unnamed.Level;
import unnamed.MediaControl;
import unnamed.MessageQueue;
import unnamed.PlatformServices;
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

    public EventFetcher sessionManager;

    public RosterManager roster;

    public boolean showTutorial = false;

    private String userName;

    private String password;

    public ContactList contacts = new ContactList();

    private ChatStore chatStore = new ChatStore();

    private String token;

    public MessageRecord profile;

    public Settings settings;

    private Log logger;

    public HistoryStore history;
    
    private SoundPlayer eventDispatcher = new SoundPlayer();

    private String contactList[];
    public int state = 0;
    public boolean background = false;

    public static boolean demoMode = false;

    private boolean cancelled = false;

    public ImEngine() {
        view = new AppContext();
        settings = Settings.getInstance();
        logger = Log.getInstance();
        eventListener = new MessageHandler2(this);
        listener = new WimEventListener(this);

        history = new HistoryStore();

        protocol = new WimCommand(listener);
        roster = new RosterManager(protocol, listener);
        sessionManager = new EventFetcher(listener, protocol);

    }

    public final void start2(SessionHolder controller) {
        session = controller;
        BackgroundThread backThread = new BackgroundThread(this);
        backThread.start();
    }
    public MessageQueue eventListener;
    private WimListener listener;
    ContactStore uiListener = new MessageHandler(this);

    public final void init() {
        String lang = ((MIDlet) ICQMidlet.instance).getAppProperty("ICQ-Default-Language");
        settings.load(lang);

        contacts.onlineOnly = settings.optionTwelve;

        view.setSession(session);

        // check version
        boolean sameVersion = settings.versionId.compareTo(settings.getVersion()) == 0;
        settings.saveVersion();
        ResourceLoader resourceLoader = new ResourceLoader();
        // load additional settings
        settings.applyDistConstants(resourceLoader.loadSettings());
        protocol.showPhoneContacts = settings.smsEnabled;
        protocol.setDevId(settings.developerKey);
        logger.logMessage(Level.DEBUG, new StringBuffer().append("WimCommand: Using devid=").append(settings.developerKey).toString());

        // a new version shows the tutorial
        if (!sameVersion) this.showTutorial = true;
        ResourceFile res = resourceLoader.loadResource("/Themes/ICQTheme.res");
        ResourceFile genRes = resourceLoader.loadResource("/Themes/GenericTheme.res");
        view.initResources(res, genRes);

        // init view and show splash
        view.init();

        if (this.showTutorial) {
            HelpScreen helpView = new HelpScreen(view);
            helpView.showPage(2);
            new InstallTracker();
            InstallTracker.sendReport(null);
        }
        view.setContactListener(uiListener);
        view.showConnectScreen();

        eventListener.processQueue();
    }

    public final void loadDemoData() {

        Contact currentCt = null;
        String uin = null;

        for (int k = 0; k < 4; k++) {
            contacts.addGroup(new ContactGroup("Group" + (k), null));
            for (int i = 0; i < 100; i++) {
                uin = new StringBuffer().append("100000").append(k).append("x").append(i).toString();
                currentCt = new Contact(
                        "Group" + k, uin, "Name" + (k) + "x" + i, k + i / 30, null);
                currentCt.details = new MessageRecord(currentCt.getName(), "", "", "", "", "", "", "test line", 0);
                contacts.putContact(uin, currentCt);
            }

            ChatMessage chatMessage = new ChatMessage(currentCt, "last message very very but this time it should be long " + (k), null);
            chatStore.chats.put(uin, chatMessage);

        }

        profile = new MessageRecord("John Do", "YYY", "GGG", "11111111", "+15550100000", "Israel", "Unknown", "This Is my profile message this time line", 0);
        view.setLogin(profile.id, profile.to);
        view.setStatusText("online");
    }


    public final void close() {
        if (state > 0) {
            sessionManager.stopFetching();
            protocol.endSession();
        }

        RecordStorage rs = new RecordStorage();
        int count = 0;
        int i = 0;
        String key = "History";
        for (i = 0; i < history.entries.size(); ++i) {
            HistoryEntry entry = (HistoryEntry) history.entries.elementAt(i);
            rs.saveHistory(key + i, entry);
            history.log.logMessage(Level.DEBUG, new StringBuffer().append("History::StoreRMS - storing TF=").append(entry.contactId).toString());
        }
        count = i;
        String value = new Integer(count).toString();
        rs.save("History_num", value);
        history.log.logMessage(Level.INFO, new StringBuffer().append("History::StoreRMS - storing History_num=").append(value).toString());

        // wake up the waiting session thread
        SessionHolder holder = session;
        try {
            synchronized (holder.lock) {
                holder.lock.notify();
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


    public static boolean isDisplayHidden() {
        new PlatformServices();
        Displayable current = Display.getDisplay(ICQMidlet.instance).getCurrent();
        if (current != null && current.isShown()) {
            return false;
        }
        return true;
    }

    final int login() {
        view.showScreen(view.progressScreen);
        if (state != 0) {
            return 3;
        }
        int state = 1;
        int loginResult = 0;

        MessageRecord profileInfo = new MessageRecord();

        // check if stored login info credentials match these we are attempting to login with
        // if yes - use stored credentials, if not, login using authentication protocol

        if (settings.token != null && settings.sessionKey != null
                && this.userName.equals(settings.user)
                && this.password.equals(settings.password)) {
            logger.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess ").append(this.userName).append(" using stored token ").append(settings.token).toString());
            protocol.authToken = settings.token;
            protocol.signingKey = settings.sessionKey;
            state = 2;
        }

        while (state < 100) {
            logger
                    .logMessage(
                            Level.DEBUG,
                            new StringBuffer().append(
                                    "IMEngine::LoginProcess state=").append(
                                    state).toString());
            switch (state) {

                case 1: // login
                    loginResult = protocol.clientLogin(userName, password);
                    if (loginResult == 0) {
                        logger.logMessage(Level.DEBUG, "IMEngine::LoginProcess ClientLogin success");
                        state = 2;
                    } else {
                        logger.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess ClientLogin failed rc=").append(loginResult).toString());
                        if (loginResult == 2) {
                            state = 104;
                        } else {
                            state = 101;
                        }
                    }
                    break;


                case 2: // start session
                    loginResult = protocol.startSession(profileInfo);
                    if (loginResult == 0) {
                        state = 100;
                    } else {
                        logger.logMessage(Level.DEBUG, new StringBuffer().append("IMEngine::LoginProcess StartSession failed rc=").append(loginResult).toString());
                        if (loginResult == 2) { // invalid session
                            state = 1;
                        } else {
                            state = 101;
                        }
                    }
                    break;


            }
        }
        // check the error
        if (state != 100) {
            if (this.view.isProgressShown()) {
                this.view.hideProgress();
            }
            // inform the user
            int errorResourceCode = 1;
            switch (state) {
                case 104:
                    errorResourceCode = 2;
                    break;

                case 105:
                    errorResourceCode = 3;
                    break;

            }
            this.view.requestAuth(0, userName, "LoginError" + errorResourceCode);
            if (this.view.isProgressShown()) {
                this.view.hideProgress();
            }
            return 5;
        } else {
            if (cancelled) {
                logger.logMessage(Level.DEBUG, "IMEngine::LoginProcess canceled by user");
                if (state == 100) {
                    protocol.endSession();
                }
                this.state = 0;

                return 4; // nothing to report
            }
            logger.logMessage(Level.DEBUG, "IMEngine::LoginProcess success");
            this.state = 2;
            sessionManager.startFetching();
            logger.logMessage(Level.DEBUG, "IMEngine::LoginProcess EventDispatched started");

            // fetch profile info
            profile = protocol.getMemberInfo(profileInfo.from);

            if (profileInfo.id.length() == 0)
                profileInfo.id = ((profile != null) && (profile.id != null)) ? profile.id : userName;
            if (profile != null) {
                profile.from = profileInfo.from;
                profile.to = profileInfo.to;
            }
            this.view.setLogin(profileInfo.id, stripMarkup(profileInfo.to));
            history.load();

            return 0;
        }
    }

    static String stripMarkup(String irc) {
        String result = "";
        int level = 0;
        for (int i = 0; i < irc.length(); ++i) {
            if (irc.charAt(i) == '<') ++level;
            if (level == 0) {
                result += irc.charAt(i);
            }
            if (irc.charAt(i) == '>') --level;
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
            result = result.substring(0, pos + 1) + result.substring(pos + 5);
            pos = result.indexOf("&amp;");
        }

        return result;
    }

    static boolean setCancelled(ImEngine j1, boolean d1) {
        j1.cancelled = d1;
        return d1;
    }

    static Log getLogger(ImEngine j1) {
        return j1.logger;
    }

    static String getUin(ImEngine j1) {
        return j1.userName;
    }

    static ChatStore getChatStore(ImEngine j1) {
        return j1.chatStore;
    }

    static String getPassword(ImEngine j1) {
        return j1.password;
    }

    static String getToken(ImEngine j1) {
        return j1.token;
    }

    static SoundPlayer getEventDispatcher(ImEngine j1) {
        return j1.eventDispatcher;
    }

    static String[] setContactList(ImEngine j1, String as[]) {
        j1.contactList = as;
        return as;
    }

    static String[] getContactList(ImEngine j1) {
        return j1.contactList;
    }

    static boolean isCancelled(ImEngine j1) {
        return j1.cancelled;
    }

    static String setUin(ImEngine j1, String s) {
        j1.userName = s;
        return s;
    }

    static String setPassword(ImEngine j1, String s) {
        j1.password = s;
        return s;
    }

    static String setToken(ImEngine j1, String s) {
        j1.token = s;
        return s;
    }

}

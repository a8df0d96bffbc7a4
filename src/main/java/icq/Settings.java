package icq;

import java.util.Hashtable;

import unnamed.Level;
import unnamed.RecordStorage;

public final class Settings {
    private Log log = Log.getInstance();
    private static Settings instance = new Settings();
    public String versionId = "ICQ_MIM_1.0.0";
    public boolean autoConnect = false;
    public boolean savePassword = false;
    public boolean outgoingMessageSound = true;
    public boolean playSounds = true;
    public boolean debugMode = false;
    public boolean incomingMessageSound = true;
    public boolean contactSignInSound = true;
    public boolean showGroups = true;
    public boolean onlineOnly = false;
    public boolean facebookSignIn = true;
    public boolean signInSound = true;
    public boolean notifyInBackground = true;
    public boolean shareStatus = true;
    public boolean keepHistory = false;
    String developerKey = null;
    public String user = "";
    public String password = "";
    public String token = null;
    public String sessionKey = null;
    public String[] templates = new String[10];
    public int language = 0;
    public boolean testMode = false;
    private String flags = "";
    private RecordStorage store = null;
    public boolean addContact = false;
    public boolean smsEnabled = false;
    public boolean autoContact = false;
    boolean versionCheck = false;
    String srpBaseUrl = null;
    String srpTestBaseUrl = null;
    private Level traceLevel = Level.ERROR;
    private boolean traceEnabled = false;

    public Settings() {
        templates[0] = "Template1";
        templates[1] = "Template2";
        templates[2] = "Template3";
        templates[3] = "Template4";
        templates[4] = "Template5";
        templates[5] = "Template6";
        templates[6] = "Template7";
        templates[7] = "Template8";
        templates[8] = "Template9";
        templates[9] = "Template10";
        store = new RecordStorage();
    }

    public static Settings getInstance() {
        return instance;
    }

    public final void saveVersion() {
        store.save("VersionID", versionId);
    }

    public final String getVersion() {
        Object serialized = store.load("VersionID");
        return serialized == null ? "" : (String) serialized;
    }

    /**
     * User data is read only if a user key exists; a missing password becomes empty, while token
     * and session key may stay null.
     */
    public final void load(String code) {
        try {
            Settings localSettings = this;

            Object stored = localSettings.store.load("user");
            if (stored != null) {
                localSettings.user = (String) stored;
                localSettings.password = (String) localSettings.store.load("password");
                if (localSettings.password == null) {
                    localSettings.password = "";
                }

                localSettings.token = (String) localSettings.store.load("token");
                localSettings.sessionKey = (String) localSettings.store.load("sessionkey");
            }

            // When no flags string was stored, every option keeps its field default; getFlag would
            // report false only if called anyway.
            flags = (String) store.load("full");
            if (flags != null) {
                Settings localSettings1 = this;
                autoConnect = getFlag(0, localSettings1.autoConnect);
                localSettings1.savePassword = localSettings1.getFlag(1, localSettings1.savePassword);
                localSettings1.outgoingMessageSound = localSettings1.getFlag(2, localSettings1.outgoingMessageSound);
                localSettings1.playSounds = localSettings1.getFlag(3, localSettings1.playSounds);
                localSettings1.debugMode = localSettings1.getFlag(4, localSettings1.debugMode);
                localSettings1.incomingMessageSound = localSettings1.getFlag(5, localSettings1.incomingMessageSound);
                localSettings1.contactSignInSound = localSettings1.getFlag(6, localSettings1.contactSignInSound);
                localSettings1.signInSound = localSettings1.getFlag(7, localSettings1.signInSound);
                localSettings1.notifyInBackground = localSettings1.getFlag(8, localSettings1.notifyInBackground);
                localSettings1.shareStatus = localSettings1.getFlag(9, localSettings1.shareStatus);
                localSettings1.keepHistory = localSettings1.getFlag(10, localSettings1.keepHistory);
                localSettings1.showGroups = localSettings1.getFlag(11, localSettings1.showGroups);
                localSettings1.onlineOnly = localSettings1.getFlag(12, localSettings1.onlineOnly);
                localSettings1.facebookSignIn = localSettings1.getFlag(13, localSettings1.facebookSignIn);
            } else {
                log.logMessage(Level.ERROR, "Setting::load - Failed to load storage");
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::load ", e);
        }

        // A stored language wins over the code passed in; only the fallback path saves the mapping
        // result, so the choice persists after the first run.
        try {
            Object storedLanguage = store.load("Language");
            if (storedLanguage != null) {
                String languageCode = (String) storedLanguage;
                language = Integer.parseInt(languageCode);
            } else if (code != null) {
                String languageCode = code;
                Settings localSettings2 = this;
                if ("en".equals(languageCode)) {
                    localSettings2.language = 0;
                } else if ("de".equals(languageCode)) {
                    localSettings2.language = 1;
                } else if ("cz".equals(languageCode)) {
                    localSettings2.language = 2;
                } else if ("ru".equals(languageCode)) {
                    localSettings2.language = 3;
                } else if ("he".equals(languageCode)) {
                    // Note that he maps to 5 and ua to 4, matching getLanguageShortName and not
                    // the order of the checks.
                    localSettings2.language = 5;
                } else if ("ua".equals(languageCode)) {
                    localSettings2.language = 4;
                } else {
                    // An unknown code is logged and falls back to 0, which maps to en.
                    localSettings2.log.logMessage(Level.ERROR, new StringBuffer().append("Setting::setLanguageNyShortName no corrrect lange name ").append(languageCode).toString());
                    localSettings2.language = 0;
                }

                store.save("Language", String.valueOf(language));
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::load ", e);
        }
    }

    public final String getLanguageShortName() {
        switch (language) {
            case 0:
                return "en";
            case 1:
                return "de";
            case 2:
                return "cz";
            case 3:
                return "ru";
            case 4:
                return "ua";
            case 5:
                return "he";
            default:
                log.logMessage(Level.ERROR, "Setting::getLanguageShortName no Name");
                return "en";
        }
    }

    /**
     * Null credentials are skipped, so an older stored value stays in place rather than being
     * cleared.
     */
    public final void save() {
        try {
            Settings localSettings = this;

            if (localSettings.user != null) {
                store.save("user", localSettings.user);
            }

            if (localSettings.password != null) {
                store.save("password", localSettings.password);
            }

            if (localSettings.token != null) {
                store.save("token", localSettings.token);
            }

            if (localSettings.sessionKey != null) {
                store.save("sessionkey", localSettings.sessionKey);
            }

            // The flags must be written in index order starting at 0, since index 0 resets the
            // string and each call appends one character.
            Settings localSettings1 = this;
            setFlag(0, localSettings1.autoConnect);
            localSettings1.setFlag(1, localSettings1.savePassword);
            localSettings1.setFlag(2, localSettings1.outgoingMessageSound);
            localSettings1.setFlag(3, localSettings1.playSounds);
            localSettings1.setFlag(4, localSettings1.debugMode);
            localSettings1.setFlag(5, localSettings1.incomingMessageSound);
            localSettings1.setFlag(6, localSettings1.contactSignInSound);
            localSettings1.setFlag(7, localSettings1.signInSound);
            localSettings1.setFlag(8, localSettings1.notifyInBackground);
            localSettings1.setFlag(9, localSettings1.shareStatus);
            localSettings1.setFlag(10, localSettings1.keepHistory);
            localSettings1.setFlag(11, localSettings1.showGroups);
            localSettings1.setFlag(12, localSettings1.onlineOnly);
            localSettings1.setFlag(13, localSettings1.facebookSignIn);


            store.save("full", flags);

            String languageCode = String.valueOf(language);
            store.save("Language", languageCode);
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting:save ", e);
        }
    }

    public final void clear() {
        store.deleteAll();
    }

    /**
     * A string shorter than the index returns the fallback, so flags added later still load their
     * defaults from older saved data.
     */
    public final boolean getFlag(int index, boolean fallback) {
        if (flags == null) {
            return false;
        }
        if (index < flags.length()) {

            boolean decoded;
            if (flags.charAt(index) == 'a') {
                decoded = true;
            } else {
                decoded = false;
            }

            return decoded;
        } else {

            return fallback;
        }
    }


    // Each flag is kept as one character at its index: 'a' for true, 'b' for false
    private void setFlag(int index, boolean value) {
        String flag;
        if (index == 0) {
            flags = "";
        }

        boolean alpha = value;

        Settings localSettings = this;
        if (alpha) {
            localSettings.flags = new StringBuffer().append(localSettings.flags).append('a').toString();
        } else {

            flag = localSettings.flags;
            localSettings.flags = new StringBuffer().append(flag).append('b').toString();
        }
    }

    /**
     * Each lookup that is cast and compared throws on a missing key; the catch then skips every
     * later setting, so their order matters.
     */
    public final void applyDistConstants(Hashtable hashtable) {
        try {
            Settings localSettings = this;
            localSettings.developerKey = (String) hashtable.get("DeveloperKey");
            hashtable.get("APN_Test");
            hashtable.get("APN_Test_URL");
            hashtable.get("Proxy");
            hashtable.get("Proxy_Address");
            hashtable.get("Resource_Download");
            hashtable.get("Phone_Contact");

            String baseUrl = (String) hashtable.get("SRP_Base_Url");
            localSettings.srpBaseUrl = baseUrl;

            String testBaseUrl = (String) hashtable.get("SRP_Test_Base_Url");
            localSettings.srpTestBaseUrl = testBaseUrl;

            hashtable.get("Activation_Proxy_Url");

            String traceLevelString = (String) hashtable.get("Trace_Level");
            if (traceLevelString.compareTo("Error") == 0) {
                traceLevel = Level.ERROR;
            } else if (traceLevelString.compareTo("Debug") == 0) {
                traceLevel = Level.DEBUG;
            } else if (traceLevelString.compareTo("Info") == 0) {
                traceLevel = Level.INFO;
            } else if (traceLevelString.compareTo("Warn") == 0) {
                traceLevel = Level.WARN;
            } else if (traceLevelString.compareTo("Fatal") == 0) {
                traceLevel = Level.FATAL;
            }

            String traceEnabledFlag = (String) hashtable.get("Trace_Enabled");
            // These flags can only be turned on here, never back off.
            if (traceEnabledFlag.compareTo("1") == 0) {
                traceEnabled = true;
            }

            log.configure(traceEnabled, traceLevel);

            String versionCheckFlag = (String) hashtable.get("Version_Check");
            if (versionCheckFlag.compareTo("1") == 0) {
                versionCheck = true;
            }

            String smsFlag = (String) hashtable.get("SMS");
            if (smsFlag.compareTo("1") == 0) {
                smsEnabled = true;
            }

            String addFlag = (String) hashtable.get("addContact");
            if (addFlag.compareTo("1") == 0) {
                addContact = true;
            }

            String addcont = (String) hashtable.get("autocontact");
            if (addcont.compareTo("1") == 0) {
                autoContact = true;
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::SetDistConst exception ", e);
        }
    }
}

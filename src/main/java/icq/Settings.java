/*
 * Keeps the application's preferences and account data in one shared instance and persists them
 * through RecordStorage under string keys. load restores the user, password, token, session key,
 * boolean flags and language. save writes them back. The booleans are packed into a single string
 * under "full", one character per fixed index, so load and save must use the same index for each
 * setting. applyDistConstants reads a table of distribution constants, sets trace options on the
 * Log and switches on feature flags.
 */
package icq;

import java.util.Hashtable;

import unnamed.Level;
import unnamed.RecordStorage;

public final class Settings {
    private Log log = Log.getInstance();
    /**
     * Created when the class is initialized; getInstance returns it, though the public constructor
     * can still build other instances.
     */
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
    /**
     * Ten message templates, filled with default names by the constructor.
     */
    public String[] templates = new String[10];
    public int language = 0;
    public boolean testMode = false;
    /**
     * Packed boolean flags as last loaded or built by save; null when nothing was stored under
     * "full".
     */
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
     * The account block is read only when a user was stored. A missing password becomes "", while
     * token and session key may stay null.
     */
    public final void load(String languageCode) {
        try {
            Object stored = store.load("user");
            if (stored != null) {
                user = (String) stored;
                password = (String) store.load("password");
                if (password == null) {
                    password = "";
                }

                token = (String) store.load("token");
                sessionKey = (String) store.load("sessionkey");
            }

            // When "full" is absent, each boolean keeps its current value and an error is logged.
            flags = (String) store.load("full");
            if (flags != null) {
                // Indexes 0 to 13 must match the setFlag calls in save. A shorter stored string
                // leaves the higher-index flags at their current values through the fallback.
                autoConnect = getFlag(0, autoConnect);
                savePassword = getFlag(1, savePassword);
                outgoingMessageSound = getFlag(2, outgoingMessageSound);
                playSounds = getFlag(3, playSounds);
                debugMode = getFlag(4, debugMode);
                incomingMessageSound = getFlag(5, incomingMessageSound);
                contactSignInSound = getFlag(6, contactSignInSound);
                signInSound = getFlag(7, signInSound);
                notifyInBackground = getFlag(8, notifyInBackground);
                shareStatus = getFlag(9, shareStatus);
                keepHistory = getFlag(10, keepHistory);
                showGroups = getFlag(11, showGroups);
                onlineOnly = getFlag(12, onlineOnly);
                facebookSignIn = getFlag(13, facebookSignIn);
            } else {
                log.logMessage(Level.ERROR, "Setting::load - Failed to load storage");
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::load ", e);
        }

        // A separate try, so a failure while reading the flags does not skip the language.
        try {
            Object storedLanguage = store.load("Language");
            if (storedLanguage != null) {
                // A stored value that is not a number throws NumberFormatException, which is
                // caught and logged, leaving language unchanged.
                language = Integer.parseInt((String) storedLanguage);
            } else if (languageCode != null) {
                // Maps en, de, cz, ru, ua and he to 0 to 5, the same pairs getLanguageShortName
                // returns. An unknown code logs an error and falls back to 0. The result is then
                // saved, so later loads use the stored value.
                if ("en".equals(languageCode)) {
                    language = 0;
                } else if ("de".equals(languageCode)) {
                    language = 1;
                } else if ("cz".equals(languageCode)) {
                    language = 2;
                } else if ("ru".equals(languageCode)) {
                    language = 3;
                } else if ("he".equals(languageCode)) {
                    language = 5;
                } else if ("ua".equals(languageCode)) {
                    language = 4;
                } else {
                    log.logMessage(Level.ERROR, new StringBuffer().append("Setting::setLanguageNyShortName no corrrect lange name ").append(languageCode).toString());
                    language = 0;
                }

                store.save("Language", String.valueOf(language));
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::load ", e);
        }
    }

    /**
     * The inverse of the mapping in load; any other value logs an error and gives "en".
     */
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
     * Null strings are skipped, so the value stored earlier under that key is kept.
     */
    public final void save() {
        try {
            if (user != null) {
                store.save("user", user);
            }

            if (password != null) {
                store.save("password", password);
            }

            if (token != null) {
                store.save("token", token);
            }

            if (sessionKey != null) {
                store.save("sessionkey", sessionKey);
            }

            // setFlag(0, ...) resets the string, so the calls must run in index order starting at
            // 0. For example, autoConnect true and savePassword false begin the result with "ab",
            // and 14 calls give 14 characters.
            setFlag(0, autoConnect);
            setFlag(1, savePassword);
            setFlag(2, outgoingMessageSound);
            setFlag(3, playSounds);
            setFlag(4, debugMode);
            setFlag(5, incomingMessageSound);
            setFlag(6, contactSignInSound);
            setFlag(7, signInSound);
            setFlag(8, notifyInBackground);
            setFlag(9, shareStatus);
            setFlag(10, keepHistory);
            setFlag(11, showGroups);
            setFlag(12, onlineOnly);
            setFlag(13, facebookSignIn);


            store.save("full", flags);

            store.save("Language", String.valueOf(language));
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting:save ", e);
        }
    }

    public final void clear() {
        store.deleteAll();
    }

    /**
     * With no flags string every flag reads false, whatever the fallback. An index past the end
     * returns the fallback, and otherwise only 'a' means true. For example, with "ab", getFlag(0,
     * x) is true, getFlag(1, x) is false and getFlag(5, x) is x.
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
        // Index 0 starts a new string, and each call appends one character rather than writing at
        // its index.
        if (index == 0) {
            flags = "";
        }

        if (value) {
            flags = new StringBuffer().append(flags).append('a').toString();
        } else {
            flags = new StringBuffer().append(flags).append('b').toString();
        }
    }

    /**
     * An unrecognised Trace_Level leaves traceLevel unchanged. The "1" flags can only switch
     * features on, never off. A missing key makes compareTo throw NullPointerException, which is
     * caught and logged, and the remaining keys are skipped. For example, a missing "SMS" leaves
     * addContact and autoContact unchanged.
     */
    public final void applyDistConstants(Hashtable constants) {
        try {
            developerKey = (String) constants.get("DeveloperKey");
            constants.get("APN_Test");
            constants.get("APN_Test_URL");
            constants.get("Proxy");
            constants.get("Proxy_Address");
            constants.get("Resource_Download");
            constants.get("Phone_Contact");

            srpBaseUrl = (String) constants.get("SRP_Base_Url");

            srpTestBaseUrl = (String) constants.get("SRP_Test_Base_Url");

            constants.get("Activation_Proxy_Url");

            String traceLevelString = (String) constants.get("Trace_Level");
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

            String traceEnabledFlag = (String) constants.get("Trace_Enabled");
            if (traceEnabledFlag.compareTo("1") == 0) {
                traceEnabled = true;
            }

            // Runs only after both trace values are read, so a missing trace key means the log is
            // not configured here.
            log.configure(traceEnabled, traceLevel);

            String versionCheckFlag = (String) constants.get("Version_Check");
            if (versionCheckFlag.compareTo("1") == 0) {
                versionCheck = true;
            }

            String smsFlag = (String) constants.get("SMS");
            if (smsFlag.compareTo("1") == 0) {
                smsEnabled = true;
            }

            String addFlag = (String) constants.get("addContact");
            if (addFlag.compareTo("1") == 0) {
                addContact = true;
            }

            String autoContactFlag = (String) constants.get("autocontact");
            if (autoContactFlag.compareTo("1") == 0) {
                autoContact = true;
            }
        } catch (Exception e) {
            log.logError(Level.ERROR, "Setting::SetDistConst exception ", e);
        }
    }
}

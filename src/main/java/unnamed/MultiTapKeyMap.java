/*
 * Builds the multi-tap keypad layouts for the text box from the language setting. The constructor
 * picks, by Settings.language, which character tables to register with EditField and under which
 * mode names, then hands the order in which input modes cycle to setInputModeOrder. registerKeypad
 * turns one table of key strings into a Hashtable keyed by key code and passes it, with a
 * first-character capitalization flag, to EditField.loadKeys. The tables are static and shared by
 * every instance, while the mode names are instance fields, so one table can be registered under
 * several names.
 */
package unnamed;

import icq.Settings;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

final class MultiTapKeyMap
        extends SonyEricssonTextBox {
    /**
     * Each table holds one string per key, index i for key i: the characters that repeated presses
     * of that key step through. Entries 0 and 1 are identical in every table, so only keys 2 to 9
     * differ between languages.
     */
    private static final String[] hebrewKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u05d3\u05d4\u05d52", "\u05d0\u05d1\u05d23", "\u05de\u05dd\u05e0\u05df4", "\u05d9\u05db\u05da\u05dc5", "\u05d6\u05d7\u05d86", "\u05e8\u05e9\u05ea7", "\u05e6\u05e5\u05e78", "\u05e1\u05e2\u05e4\u05e39"};
    private static final String[] russianUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0410\u0411\u0412\u04132", "\u0414\u0415\u0416\u04173", "\u0418\u0419\u041a\u041b4", "\u041c\u041d\u041e\u041f5", "\u0420\u0421\u0422\u04236", "\u0424\u0425\u0426\u04277", "\u0428\u0429\u042a\u042b8", "\u042c\u042d\u042e\u042f9"};
    private static final String[] russianLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0430\u0431\u0432\u04332", "\u0434\u0435\u0436\u04373", "\u0438\u0439\u043a\u043b4", "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477", "\u0448\u0449\u044a\u044b8", "\u044c\u044d\u044e\u044f9"};
    private static final String[] ukrainianUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0410\u0411\u0412\u0413\u04902", "\u0414\u0415\u0402\u0416\u04173", "\u0404\u0405\u0418\u0419\u041a\u041b4", "\u041c\u041d\u041e\u041f5", "\u0420\u0421\u0422\u04236", "\u0424\u0425\u0426\u04277", "\u0428\u04298", "\u042c\u042e\u042f9"};
    private static final String[] ukrainianLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0430\u0431\u0432\u0433\u04912", "\u0434\u0435\u0454\u0436\u04373", "\u0456\u0457\u0439\u043a\u043b4", "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477", "\u0448\u04498", "\u044c\u044e\u044f9"};
    private static final String[] latinLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "abc2\u00e4", "def3", "ghi4", "jkl5", "mno6\u00f6", "pqrs7\ufffd?", "tuv8\u00fc", "wxyz9"};
    private static final String[] latinUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "ABC2\u00c4", "DEF3", "GHI4", "JKL5", "MNO6\u00d6", "PQRS7", "TUV8\ufffd?", "WXYZ9"};
    private static final String[] czechLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "abc\u00e1\ufffd?2", "def\ufffd?\u00e9\u011b3", "ghi\u00ed4", "jkl5", "mno\u0148\u00f36", "pqrs\u0155\u01617", "tuv\u0165\u00fa\u016f8", "wxyz\u00fd\u017e9"};
    private static final String[] czechUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "ABC\ufffd?\ufffd?2", "DEF\ufffd?\u00c9\ufffd?3", "GHI\ufffd?4", "JKL5", "MNO\u0147\u00d36", "PQRS\u0158\u01607", "TUV\u0164\ufffd?\u016e8", "WXYZ\ufffd?\u017d9"};
    /**
     * Mode names serve two roles: as the key under which a layout is registered and as an entry in
     * the mode order. The Russian and Ukrainian fields hold equal strings, so both languages
     * register under the same three names.
     */
    private String hebrewMode = "\u05d0\u05d1\u05d2";
    private String russianMixedMode = "\u0410\u0431\u0432";
    private String russianUpperMode = "\u0410\u0411\u0412";
    private String russianLowerMode = "\u0430\u0431\u0432";
    private String ukrainianMixedMode = "\u0410\u0431\u0432";
    private String ukrainianUpperMode = "\u0410\u0411\u0412";
    private String ukrainianLowerMode = "\u0430\u0431\u0432";
    private String latinMixedMode = "Abc";
    private String latinLowerMode = "abc";
    private String latinUpperMode = "ABC";
    private String digitsMode = "123";

    /**
     * Settings.language uses the same indices as the language list in SettingsScreen. Index 0
     * registers no tables and only lists the Latin and digit modes. An unknown index passes null
     * to setInputModeOrder.
     */
    public MultiTapKeyMap() {
        String[] modeOrder;
        switch (Settings.getInstance().language) {
            case 0: {
                // No registerKeypad call is made for index 0, so the Latin mode names in this
                // order refer only to layouts EditField already holds under them.
                modeOrder = new String[]{this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            case 1: {
                // A mixed mode reuses the upper-case table with firstCharUppercase set, while the
                // pure lower and upper modes pass false. The mixed and upper modes therefore share
                // one table and differ only in that flag.
                MultiTapKeyMap.registerKeypad(this.latinMixedMode, latinUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.latinLowerMode, latinLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.latinUpperMode, latinUpperKeys, false);
                modeOrder = new String[]{this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            case 2: {
                MultiTapKeyMap.registerKeypad(this.latinMixedMode, czechUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.latinLowerMode, czechLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.latinUpperMode, czechUpperKeys, false);
                modeOrder = new String[]{this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            case 3: {
                // The Cyrillic languages put their own three modes ahead of the three Latin ones,
                // so the first mode offered is the Cyrillic mixed mode. In every list, digits come
                // last.
                MultiTapKeyMap.registerKeypad(this.russianMixedMode, russianUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.russianLowerMode, russianLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.russianUpperMode, russianUpperKeys, false);
                modeOrder = new String[]{this.russianMixedMode, this.russianLowerMode, this.russianUpperMode, this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            case 4: {
                MultiTapKeyMap.registerKeypad(this.ukrainianMixedMode, ukrainianUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.ukrainianLowerMode, ukrainianLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.ukrainianUpperMode, ukrainianUpperKeys, false);
                modeOrder = new String[]{this.ukrainianMixedMode, this.ukrainianLowerMode, this.ukrainianUpperMode, this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            case 5: {
                // Hebrew gets a single mode, registered with the capitalization flag off, followed
                // by the Latin modes and digits.
                MultiTapKeyMap.registerKeypad(this.hebrewMode, hebrewKeys, false);
                modeOrder = new String[]{this.hebrewMode, this.latinMixedMode, this.latinLowerMode, this.latinUpperMode, this.digitsMode};
                break;
            }
            default: {
                modeOrder = null;
            }
        }
        // Called once, after every registerKeypad call for the chosen language, so the named
        // layouts are already loaded when the order refers to them.
        this.setInputModeOrder(modeOrder);
    }

    /**
     * Each call builds a fresh table, so keyChars is read once and is not kept by this class.
     */
    private static void registerKeypad(String name, String[] keyChars, boolean firstCharUppercase) {
        Hashtable<Integer, String> keypadRows = new Hashtable<Integer, String>();
        // keys '0'..'9' map to the characters cycled by that key
        for (int i = 0; i < keyChars.length; ++i) {
            // KEY_NUM0 is '0', so index 7 is stored under '7'. A table longer than ten entries
            // would map keys past '9'.
            keypadRows.put(new Integer(i + Canvas.KEY_NUM0), keyChars[i]);
        }
        // The name passed here is the same string that later appears in the mode order. That
        // shared string is the only link between a registered layout and the mode list.
        EditField.loadKeys(name, keypadRows, firstCharUppercase);
    }
}

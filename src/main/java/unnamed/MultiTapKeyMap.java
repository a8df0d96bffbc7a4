package unnamed;

import icq.Settings;

import java.util.Hashtable;

/**
 * Multi-tap tables: entry i holds the characters cycled by key i, with that key's digit among
 * them.
 */
final class MultiTapKeyMap
        extends SonyEricssonTextBox {
    private static final String[] hebrewKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u05d3\u05d4\u05d52", "\u05d0\u05d1\u05d23", "\u05de\u05dd\u05e0\u05df4", "\u05d9\u05db\u05da\u05dc5", "\u05d6\u05d7\u05d86", "\u05e8\u05e9\u05ea7", "\u05e6\u05e5\u05e78", "\u05e1\u05e2\u05e4\u05e39"};
    private static final String[] russianUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0410\u0411\u0412\u04132", "\u0414\u0415\u0416\u04173", "\u0418\u0419\u041a\u041b4", "\u041c\u041d\u041e\u041f5", "\u0420\u0421\u0422\u04236", "\u0424\u0425\u0426\u04277", "\u0428\u0429\u042a\u042b8", "\u042c\u042d\u042e\u042f9"};
    private static final String[] russianLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0430\u0431\u0432\u04332", "\u0434\u0435\u0436\u04373", "\u0438\u0439\u043a\u043b4", "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477", "\u0448\u0449\u044a\u044b8", "\u044c\u044d\u044e\u044f9"};
    private static final String[] ukrainianUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0410\u0411\u0412\u0413\u04902", "\u0414\u0415\u0402\u0416\u04173", "\u0404\u0405\u0418\u0419\u041a\u041b4", "\u041c\u041d\u041e\u041f5", "\u0420\u0421\u0422\u04236", "\u0424\u0425\u0426\u04277", "\u0428\u04298", "\u042c\u042e\u042f9"};
    private static final String[] ukrainianLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "\u0430\u0431\u0432\u0433\u04912", "\u0434\u0435\u0454\u0436\u04373", "\u0456\u0457\u0439\u043a\u043b4", "\u043c\u043d\u043e\u043f5", "\u0440\u0441\u0442\u04436", "\u0444\u0445\u0446\u04477", "\u0448\u04498", "\u044c\u044e\u044f9"};
    private static final String[] latinLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "abc2\u00e4", "def3", "ghi4", "jkl5", "mno6\u00f6", "pqrs7\ufffd?", "tuv8\u00fc", "wxyz9"};
    private static final String[] latinUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "ABC2\u00c4", "DEF3", "GHI4", "JKL5", "MNO6\u00d6", "PQRS7", "TUV8\ufffd?", "WXYZ9"};
    private static final String[] czechLowerKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "abc\u00e1\ufffd?2", "def\ufffd?\u00e9\u011b3", "ghi\u00ed4", "jkl5", "mno\u0148\u00f36", "pqrs\u0155\u01617", "tuv\u0165\u00fa\u016f8", "wxyz\u00fd\u017e9"};
    private static final String[] czechUpperKeys = new String[]{" 0", ".,?!'\"1-()@/:_", "ABC\ufffd?\ufffd?2", "DEF\ufffd?\u00c9\ufffd?3", "GHI\ufffd?4", "JKL5", "MNO\u0147\u00d36", "PQRS\u0158\u01607", "TUV\u0164\ufffd?\u016e8", "WXYZ\ufffd?\u017d9"};
    private String hebrewSample = "\u05d0\u05d1\u05d2";
    private String russianMixedSample = "\u0410\u0431\u0432";
    private String russianUpperSample = "\u0410\u0411\u0412";
    private String russianLowerSample = "\u0430\u0431\u0432";
    private String ukrainianMixedSample = "\u0410\u0431\u0432";
    private String ukrainianUpperSample = "\u0410\u0411\u0412";
    private String ukrainianLowerSample = "\u0430\u0431\u0432";
    private String sampleMixedCase = "Abc";
    private String sampleLowerCase = "abc";
    private String sampleUpperCase = "ABC";
    private String sampleDigits = "123";

    /**
     * Settings.language uses the same indices as the language list in SettingsScreen. Index 0
     * registers no tables and only lists the Latin and digit modes. An unknown index passes null
     * to setKeys.
     */
    public MultiTapKeyMap() {
        String[] customKeys;
        int language = Settings.getInstance().language;
        switch (language) {
            case 0: {
                customKeys = new String[]{this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            case 1: {
                // The mixed-case mode reuses the upper-case table with firstCharUppercase set. The
                // lower and upper modes are registered with that flag cleared.
                MultiTapKeyMap.registerKeypad(this.sampleMixedCase, latinUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.sampleLowerCase, latinLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.sampleUpperCase, latinUpperKeys, false);
                customKeys = new String[]{this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            case 2: {
                MultiTapKeyMap.registerKeypad(this.sampleMixedCase, czechUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.sampleLowerCase, czechLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.sampleUpperCase, czechUpperKeys, false);
                customKeys = new String[]{this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            case 3: {
                // Cyrillic modes are listed before the Latin ones, so those languages keep Latin
                // and digit input available as well.
                MultiTapKeyMap.registerKeypad(this.russianMixedSample, russianUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.russianLowerSample, russianLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.russianUpperSample, russianUpperKeys, false);
                customKeys = new String[]{this.russianMixedSample, this.russianLowerSample, this.russianUpperSample, this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            case 4: {
                MultiTapKeyMap.registerKeypad(this.ukrainianMixedSample, ukrainianUpperKeys, true);
                MultiTapKeyMap.registerKeypad(this.ukrainianLowerSample, ukrainianLowerKeys, false);
                MultiTapKeyMap.registerKeypad(this.ukrainianUpperSample, ukrainianUpperKeys, false);
                customKeys = new String[]{this.ukrainianMixedSample, this.ukrainianLowerSample, this.ukrainianUpperSample, this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            case 5: {
                // Hebrew has no letter case, so it registers a single table with
                // firstCharUppercase false.
                MultiTapKeyMap.registerKeypad(this.hebrewSample, hebrewKeys, false);
                customKeys = new String[]{this.hebrewSample, this.sampleMixedCase, this.sampleLowerCase, this.sampleUpperCase, this.sampleDigits};
                break;
            }
            default: {
                customKeys = null;
            }
        }
        this.setInputModeOrder(customKeys);
    }

    /**
     * Each call builds a fresh table, so keyLabels is read once and is not kept by this class.
     */
    private static void registerKeypad(String sampleChar, String[] keyLabels, boolean firstCharUppercase) {
        Hashtable<Integer, String> keypadRows = new Hashtable<Integer, String>();
        // keys '0'..'9' map to the characters cycled by that key
        for (int i = 0; i < keyLabels.length; ++i) {
            // 48 is '0', so index 7 is stored under 55 ('7'). A table longer than ten entries
            // would map keys past '9'.
            keypadRows.put(new Integer(i + 48), keyLabels[i]);
        }
        EditField.loadKeys(sampleChar, keypadRows, firstCharUppercase);
    }
}

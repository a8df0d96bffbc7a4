package unnamed;

import java.util.Hashtable;

/**
 * The toolkit's settings of look and language: the translations, the display (look) that paints
 * components, the theme tables, the emoticon theme, the flag icon of the language and the
 * reading direction. One instance.
 */
public class Localizer {

    private static final Localizer INSTANCE = new Localizer();

    private Hashtable translations;
    private Hashtable theme;
    private Hashtable imageTheme;
    /**
     * This look is used until setEmoticonTheme replaces it; setTheme only updates it.
     */
    private Display display = new Display();

    Localizer() {
    }

    public static Localizer getInstance() {
        return INSTANCE;
    }

    public final Hashtable getTranslations() {
        return translations;
    }

    public final void setTranslations(Hashtable translations) {
        this.translations = translations;
    }

    /** The translation of key, or def when there is none (or key itself when def is null). */
    public final String localize(String key, String def) {
        // Looks in the translations first, then in the theme table; after setTheme both are the
        // same table.
        Object v = translations == null || key == null ? null : translations.get(key);
        if (v == null && theme != null && key != null) {
            v = theme.get(key);
        }
        // Values must be Strings, since the cast throws otherwise; localize("Back", null) with no
        // entry returns "Back".
        return v != null ? (String) v : def != null ? def : key;
    }

    public final String translate(String key) {
        return localize(key, key);
    }

    /** The look that paints components. */
    public final Display getDisplay() {
        return display;
    }

    /** Makes the emoticon theme the look, keeping the reading direction. */
    public final void setEmoticonTheme(Display emoticonTheme) {
        // Copied before the swap so the new look keeps the reading direction of the old one.
        emoticonTheme.setRightToLeft(display.isRtl());
        display = emoticonTheme;
    }

    /**
     * Sets the bundle's theme table: its entries are the translations and the look's constants
     * ("bgColor", "fgColor", "selColor" as decimal or 0x hex colours).
     */
    public final void setTheme(Hashtable theme) {
        this.theme = theme;
        // Replaces any translations set earlier with the theme's own entries.
        translations = theme;
        display.applyTheme(theme);
    }

    public final void setImageTheme(Hashtable imageTheme) {
        this.imageTheme = imageTheme;
    }

    public final Hashtable getImageTheme() {
        return imageTheme;
    }

    /** The language's flag icon; nothing shows it. */
    public final void setFlagIcon(GameContext icon) {
    }
}

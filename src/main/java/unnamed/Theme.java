package unnamed;

/**
 * The images of the current theme: its "bgImage" entry names the background image in the image
 * theme (a blank placeholder when there is none).
 */
public final class Theme {

    private Theme() {
    }

    public static DialogIcon getBackground() {
        java.util.Hashtable t = Localizer.getInstance().getImageTheme();
        Object img = t == null ? null : t.get("bgImage");
        // No theme, no entry, or an entry of another type all fall back to the blank placeholder.
        return img instanceof DialogIcon ? (DialogIcon) img : DialogIcon.blank();
    }
}

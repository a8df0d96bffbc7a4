package unnamed;

/**
 * A button showing an image.
 */
public class IconLabel extends ButtonBase {

    public IconLabel(GameContext icon) {
        // Empty text, so only the icon shows.
        super("", icon);
    }
}

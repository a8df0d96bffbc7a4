package unnamed;

/**
 * A button showing one emoticon's image (the emoticon chooser holds them as ThemedButtons).
 */
public final class EmoticonButton extends ThemedButton {

    public EmoticonButton(GameContext icon) {
        // The icon must be a DialogIcon, or the cast fails.
        super((DialogIcon) icon);
        getStyle().setPadding(1, 1, 1, 1);
    }
}

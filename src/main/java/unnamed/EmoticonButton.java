package unnamed;

/**
 * A button showing one emoticon's image.
 */
public final class EmoticonButton extends IconLabel {

    public EmoticonButton(GameContext icon) {
        super(icon);
        getStyle().setPadding(1, 1, 1, 1);
    }
}

package unnamed;

/**
 * The name the login screen gives to {@link SettingsEditor}, the multi-tap text field.
 */
public class TextInput extends SettingsEditor {

    public TextInput() {
    }

    public TextInput(String allowedModes) {
        super(allowedModes);
    }
}

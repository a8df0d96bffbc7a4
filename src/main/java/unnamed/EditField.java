package unnamed;

/**
 * The name the profile form gives to {@link SettingsEditor}, the multi-tap text field.
 */
public class EditField extends TextInput {

    public EditField() {
    }

    public EditField(String allowedModes) {
        super(allowedModes);
    }
}

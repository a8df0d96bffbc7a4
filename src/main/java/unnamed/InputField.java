package unnamed;

/**
 * The name most screens give to {@link SettingsEditor}, the multi-tap text field.
 */
public class InputField extends EditField {

    public InputField() {
    }

    public InputField(String allowedModes) {
        super(allowedModes);
    }
}

package unnamed;

/**
 * Tells what signing in to Facebook means (signInFbComment) when its box in the settings is
 * ticked.
 */
final class FacebookSignInListener implements CommandListener {

    private final SettingsScreen screen;

    FacebookSignInListener(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void onEvent(Command ev) {
        // Only ticking the box shows the note; unticking it does nothing.
        if (((CheckBox) ev.getSource()).isChecked()) {
            SettingsScreen.getContext(screen).confirm(0, "", "signInFbComment");
        }
    }
}

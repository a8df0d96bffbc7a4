package unnamed;

import icq.ImEngine;
import icq.Log;
import icq.Settings;

final class ListCommandHandler implements CommandListener {

    private final LoginScreen screen;

    ListCommandHandler(final LoginScreen screen) {
        this.screen = screen;
    }

    /**
     * Refreshes the tree before any action, so every command sees current state.
     */
    public final void onEvent(final Command command) {
        LoginScreen.getUinLabel(screen).refresh();
        switch (command.getAction().getId()) {
        case 1:
            LoginScreen.getContext(screen).exit();
            break;
        case 2:
            String uin = LoginScreen.getUinBox(screen).getText();
            // A leading '+' with at least one more character switches to test mode and strips the
            // '+'; a lone "+" falls through unchanged.
            if (uin.startsWith("+") && uin.length() > 1) {
                LoginScreen.getSettings(screen).testMode = true;
                LoginScreen.getUinBox(screen).setText(uin.substring(1));
                Log.setLevel(Level.DEBUG);
                LoginScreen.setTestMode(screen, true);
            } else if (LoginScreen.isTestMode(screen)) {
                LoginScreen.getSettings(screen).testMode = false;
                Log.setLevel(Level.ERROR);
                LoginScreen.setTestMode(screen, false);
            }
            // Input starting with '*' is a hidden service command
            if (uin.startsWith("*")) {
                // Two-character service codes clear the input field; the local uin still holds
                // the code for the checks below.
                if (uin.length() == 2)
                    LoginScreen.getUinBox(screen).setText("");
                if (uin.equals("*0")) {
                    ImEngine.demoMode = true;
                    Settings.getInstance().debugMode = true;
                    Log.setLevel(Level.DEBUG);
                    return;
                }
                if (uin.equals("*1")) {
                    LoginScreen.getContext(screen).confirm(8,
                            "THIS IS LOG MESSAGE", "");
                    return;
                }
                // These codes end the command without sending; "*1" never reaches here because it
                // returned above.
                if (uin.equals("*2") || uin.equals("*1")
                        || uin.equals("*3"))
                    break;
                if (uin.equals("*4")) {
                    Settings.getInstance().clear();
                    return;
                }
                if (uin.equals("*5")) {
                    Settings.getInstance().debugMode = !Settings.getInstance().debugMode;
                    if (Settings.getInstance().debugMode)
                        Log.setLevel(Level.DEBUG);
                    else
                        Log.setLevel(Level.ERROR);
                    return;
                }
                if (uin.equals("*6")) {
                    // Steps the language index backwards and wraps from 0 to 5, so the index stays
                    // in 0..5.
                    Settings.getInstance().language--;
                    if (Settings.getInstance().language == -1)
                        Settings.getInstance().language = 5;
                    LoginScreen.getContext(screen).applyLanguage();
                    screen.refresh();
                    return;
                }
                // Any other '*' input ends the command without sending.
                break;
            }
            // Logs in only when there is a password, or always in demo mode even with an empty
            // password.
            if (LoginScreen.getPasswordBox(screen).getText().length() > 0
                    || ImEngine.demoMode) {
                LoginScreen.getSettings(screen).savePassword = LoginScreen.getSavePasswordBox(
                        screen).isChecked();
                LoginScreen.getSettings(screen).autoConnect = LoginScreen.getAutoConnectBox(
                        screen).isChecked();
                String password = LoginScreen.getPasswordBox(screen).getText();
                // The password is cut to its first 8 characters, e.g. "HelloWorld" becomes
                // "HelloWor".
                if (password.length() > 8)
                    password = password.substring(0, 8);
                LoginScreen.getContext(screen).contactList.login(
                        LoginScreen.getUinBox(screen).getText(), password);
            }
        }
    }
}

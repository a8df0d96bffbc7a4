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
        LoginScreen.getWelcomeText(screen).refresh();
        switch (command.getAction().getId()) {
        case 1:
            LoginScreen.getClient(screen).exit();
            break;
        case 2:
            String text;
            // A leading '+' with at least one more character switches to SMS mode and strips the
            // '+'; a lone "+" falls through unchanged.
            if ((text = LoginScreen.getUinBox(screen).getText()).startsWith("+")
                    && text.length() > 1) {
                LoginScreen.getSettings(screen).extraOption = true;
                LoginScreen.getUinBox(screen).setText(text.substring(1));
                Log.log(Level.DEBUG);
                LoginScreen.setConnecting(screen, true);
            } else if (LoginScreen.isConnecting(screen)) {
                LoginScreen.getSettings(screen).extraOption = false;
                Log.log(Level.ERROR);
                LoginScreen.setConnecting(screen, false);
            }
            // Input starting with '*' is a hidden service command
            if (text.startsWith("*")) {
                // Two-character service codes clear the input field; the local text still holds
                // the code for the checks below.
                if (text.length() == 2)
                    LoginScreen.getUinBox(screen).setText("");
                if (text.equals("*0")) {
                    ImEngine.demoMode = true;
                    Settings.getInstance().optionFour = true;
                    Log.log(Level.DEBUG);
                    return;
                }
                if (text.equals("*1")) {
                    LoginScreen.getClient(screen).requestAuth(8,
                            "THIS IS LOG MESSAGE", "");
                    return;
                }
                // These codes end the command without sending; "*1" never reaches here because it
                // returned above.
                if (text.equals("*2") || text.equals("*1")
                        || text.equals("*3"))
                    break;
                if (text.equals("*4")) {
                    Settings.getInstance().clear();
                    return;
                }
                if (text.equals("*5")) {
                    Settings.getInstance().optionFour = !Settings.getInstance().optionFour;
                    if (Settings.getInstance().optionFour)
                        Log.log(Level.DEBUG);
                    else
                        Log.log(Level.ERROR);
                    return;
                }
                if (text.equals("*6")) {
                    // Steps the language index backwards and wraps from 0 to 5, so the index stays
                    // in 0..5.
                    Settings.getInstance().language--;
                    if (Settings.getInstance().language == -1)
                        Settings.getInstance().language = 5;
                    LoginScreen.getClient(screen).applyLanguage();
                    screen.refresh();
                    return;
                }
                // Any other '*' input ends the command without sending.
                break;
            }
            // Sends only when there is message text, or always in demo mode even with an empty
            // message.
            if (LoginScreen.getPasswordBox(screen).getText().length() > 0
                    || ImEngine.demoMode) {
                LoginScreen.getSettings(screen).optionOne = LoginScreen.getSavePasswordBox(
                        screen).isChecked();
                LoginScreen.getSettings(screen).optionZero = LoginScreen.getAutoConnectBox(
                        screen).isChecked();
                String msg;
                // The message is cut to its first 8 characters, e.g. "HelloWorld" becomes
                // "HelloWor".
                if ((msg = LoginScreen.getPasswordBox(screen).getText()).length() > 8)
                    msg = msg.substring(0, 8);
                LoginScreen.getClient(screen).contactList.login(
                        LoginScreen.getUinBox(screen).getText(), msg);
            }
        }
    }
}

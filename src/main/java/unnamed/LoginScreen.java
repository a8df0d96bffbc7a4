/*
 * Builds the login form: logo, user number field, masked password field and checkboxes, all
 * prefilled from the saved Settings. The Connect command is offered only while both fields hold
 * text and the focused field is not in edit mode. The listener classes reach the private state
 * through the static accessors at the end. If auto connect and save password are checked and a
 * password is present, the constructor logs in right after showing the screen.
 */
package unnamed;

import icq.Settings;

public final class LoginScreen extends Menu {

    private static final Action CONNECT;
    private static final Action EXIT;

    private AppContext                  context;

    /**
     * Read once when the screen is created; the fields and checkboxes take their first values from
     * it.
     */
    private Settings        settings = Settings.getInstance();

    private CheckBox savePasswordBox;
    private CheckBox autoConnectBox;
    private EditField uinBox;
    private EditField passwordBox;

    /**
     * Written and read only through setTestMode and isTestMode.
     */
    private boolean                     testMode = false;
    private IconPanel                   uinLabel;

    static {
        EXIT = new Action("Exit", 1);
        CONNECT = new Action("Connect", 2);
    }

    public LoginScreen(AppContext context) {
        super(" ");
        setTitle("");
        this.context = context;
        setLayout(new StackLayout(2));

        getStyle().setBackgroundImage(this.context.resources.getIcon("LoginBackground"));
        getTitleBar().setEnabled(false);

        Container content = new Container();
        content.setLayout(new StackLayout(2));
        add(content);
        content.getStyle().setPadding(20, 20, 20, 20);

        IconPanel logo = new IconPanel(this.context.imageResources.getIcon("ICQLogo"));
        logo.setAlignment(IconPanel.CONTENT_CENTER);
        content.add(logo);

        uinLabel = new IconPanel(Localizer.getInstance().localize("LoginUser", ""));
        uinLabel.startTicker();
        uinLabel.getStyle().setMargin(8, 0, 0, 0);
        content.add(uinLabel);
        
        // switch the font when the text is wider than the screen
        if(uinLabel.getStyle().getFont().stringWidth(uinLabel.getText()) > getWidth()) {
            uinLabel.setFont(Localizer.getInstance().getDisplay().getSmallFont());
        }

        // One listener instance is shared by both fields, so an edit in either one can update the
        // Connect command.
        ConnectCommandUpdater commandListener = new ConnectCommandUpdater(this);

        uinBox = new SonyEricssonTextBox();
        // The user field offers digits first; the password field below offers letters first.
        uinBox.setInputModeOrder(new String[]{"123", "abc", "Abc", "ABC"});
        uinBox.setText(settings.user);
        uinBox.addDataChangedListener(commandListener);

        uinBox.addDataChangedListener(new DisconnectAction(this));
        uinBox.addFocusListener(new UinFieldListener(this));
        content.add(uinBox);

        Component passwordLabel = new IconPanel(Localizer.getInstance().localize("LoginPass", null));
        content.add(passwordLabel);
        passwordLabel.getStyle().setMargin(8, 0, 0, 0);

        passwordBox = new SonyEricssonTextBox("");
        passwordBox.setConstraint(8);
        passwordBox.setInputModeOrder(new String[]{"abc", "ABC", "123"});
        passwordBox.setMaskedInput();
        passwordBox.setText(settings.password);
        passwordBox.addDataChangedListener(commandListener);

        passwordBox.addDataChangedListener(new ClearStateAction(this));
        passwordBox.addFocusListener(new LoginFieldListener(this));
        content.add(passwordBox);

        savePasswordBox = new CheckBox(Localizer.getInstance().localize("LoginSavePass", null), (byte) 0);
        savePasswordBox.setChecked(settings.savePassword);
        content.add(savePasswordBox);

        autoConnectBox = new CheckBox(Localizer.getInstance().localize("LoginAutoConnect", null), (byte) 0);
        // When autoContact is off, the box is not added and its saved state is not applied.
        if(context.session.client.settings.autoContact) {
            autoConnectBox.setChecked(settings.autoConnect);
            content.add(autoConnectBox);
        }

        // the register button is styled but never added to the screen
        Component registerLink = new ThemedButton(Localizer.getInstance().localize("LoginRegister", null));
        registerLink.getStyle().setMargin(10, 0, 0, 0);
        registerLink.getSelectedStyle().setMargin(10, 0, 0, 0);

        addCommand(EXIT);

        
        // This first check looks only at the text and ignores edit mode, unlike
        // updateConnectButton.
        if(uinBox.getText().length() > 0 && passwordBox.getText().length() > 0) {
            addCommand(CONNECT);
        }

        addCommandListener(new ListCommandHandler(this));
        // The screen is shown before the auto login starts.
        show();

        // All three conditions must hold; the user field may still be empty here.
        if(autoConnectBox.isChecked() && savePasswordBox.isChecked() && passwordBox.getText().length() > 0) {
            this.context.contactList.login(uinBox.getText(), passwordBox.getText());
        }
        
    }
    
    private void updateConnectButton() {
        // Needs a focused component. For example, user "1234" and password "x" with no field in
        // edit mode add Connect; an empty field or an edit in progress removes it.
        if(uinBox.getText().length() > 0 && passwordBox.getText().length() > 0 && !getFocused().isEditing()) {
            addCommand(CONNECT);
        } else {
            removeCommand(CONNECT);
        }
    }

    // accessors used by the listener classes of this screen

    static void refreshConnectButton(LoginScreen screen) {
        screen.updateConnectButton();
    }

    static EditField getPasswordBox(LoginScreen screen) {
        return screen.passwordBox;
    }

    static CheckBox getSavePasswordBox(LoginScreen screen) {
        return screen.savePasswordBox;
    }

    static CheckBox getAutoConnectBox(LoginScreen screen) {
        return screen.autoConnectBox;
    }

    static EditField getUinBox(LoginScreen screen) {
        return screen.uinBox;
    }

    // leaves edit mode of the field and updates the connect command
    static void finishEditing(LoginScreen screen, EditField field) {
        // A field not in edit mode is left alone, so the command is recomputed only when editing
        // actually ends.
        if (field.isEditing()) {
            field.setEditing(false);
            // Passes the field's pending text, caret position and input mode back to restoreInput
            // after edit mode is turned off.
            field.restoreInput(field.pendingText, field.caretPosition, field.inputMode);
            screen.updateConnectButton();
        }
    }

    static IconPanel getUinLabel(LoginScreen screen) {
        return screen.uinLabel;
    }

    static Settings getSettings(LoginScreen screen) {
        return screen.settings;
    }

    /**
     * Returns the value it stored, so a caller can set and test in one expression.
     */
    static boolean setTestMode(LoginScreen screen, boolean testMode) {
        screen.testMode = testMode;
        return testMode;
    }

    static boolean isTestMode(LoginScreen screen) {
        return screen.testMode;
    }

    static AppContext getContext(LoginScreen screen) {
        return screen.context;
    }
    
}

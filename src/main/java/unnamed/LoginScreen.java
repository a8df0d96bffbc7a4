package unnamed;

import icq.Settings;

/**
 * Login screen with number and password fields, a save-password option and an auto-connect option.
 */
public final class LoginScreen extends Menu {

    private static final Action CONNECT;
    private static final Action EXIT;

    private AppContext                  client;

    private Settings        settings = Settings.getInstance();

    private CheckBox passwordToggle;
    private CheckBox autoLoginCheckbox;
    private EditField uin;
    private EditField password;

    private boolean                     connecting = false;
    private IconPanel                   welcomeText;

    static {
        EXIT = new Action("Exit", 1);
        CONNECT = new Action("Connect", 2);
    }

    public LoginScreen(AppContext client) {
        super(" ");
        setTitle("");
        this.client = client;
        setLayout(new StackLayout(2));

        getStyle().setBackgroundImage(this.client.resources.getImage("LoginBackground"));
        getTitleComponent().setEnabled(false);

        Container content = new Container();
        content.setLayout(new StackLayout(2));
        add(content);
        content.getStyle().setPadding(20, 20, 20, 20);

        IconPanel logo = new IconPanel(this.client.imageResources.getImage("ICQLogo"));
        logo.setAlignment(4);
        content.add(logo);

        welcomeText = new IconPanel(Localizer.getInstance().localize("LoginUser", ""));
        welcomeText.startTicker();
        welcomeText.getStyle().setMargin(8, 0, 0, 0);
        content.add(welcomeText);
        
        // switch the font when the text is wider than the screen
        if(welcomeText.getStyle().getFont().stringWidth(welcomeText.getText()) > getWidth()) {
            welcomeText.setFont(Localizer.getInstance().getLookAndFeel().getSmallFont());
        }

        ConnectCommandUpdater commandListener = new ConnectCommandUpdater(this);

        uin = new SonyEricssonTextBox();
        uin.setInputModeOrder(new String[]{"123", "abc", "Abc", "ABC"});
        uin.setText(settings.user);
        uin.addDataChangedListener(commandListener);

        uin.addActionListener(new DisconnectAction(this));
        uin.addComponentListener(new UinFieldListener(this));
        content.add(uin);

        Component passwordLabel = new IconPanel(Localizer.getInstance().localize("LoginPass", null));
        content.add(passwordLabel);
        passwordLabel.getStyle().setMargin(8, 0, 0, 0);

        password = new SonyEricssonTextBox("");
        password.setConstraint(8);
        password.setInputModeOrder(new String[]{"abc", "ABC", "123"});
        password.setMaskedInput();
        password.setText(settings.password);
        password.addDataChangedListener(commandListener);

        password.addActionListener(new ClearStateAction(this));
        password.addComponentListener(new LoginFieldListener(this));
        content.add(password);

        passwordToggle = new CheckBox(Localizer.getInstance().localize("LoginSavePass", null), (byte) 0);
        passwordToggle.setChecked(settings.optionOne);
        content.add(passwordToggle);

        autoLoginCheckbox = new CheckBox(Localizer.getInstance().localize("LoginAutoConnect", null), (byte) 0);
        // The box is created even when unsupported because the auto-login check below and
        // getAutoConnectBox both read it. Only here is it set from the settings.
        if(client.session.client.settings.autoContact) {
            autoLoginCheckbox.setChecked(settings.optionZero);
            content.add(autoLoginCheckbox);
        }

        // the register button is styled but never added to the screen
        Component registerLink = new ThemedButton(Localizer.getInstance().localize("LoginRegister", null));
        registerLink.getStyle().setMargin(10, 0, 0, 0);
        registerLink.getPressedStyle().setMargin(10, 0, 0, 0);

        addCommand(EXIT);

        
        // Connect is offered only when both fields are non-empty. updateConnectButton keeps this
        // rule as the text changes.
        if(uin.getText().length() > 0 && password.getText().length() > 0) {
            addCommand(CONNECT);
        }

        addCommandListener(new ListCommandHandler(this));
        show();

        // Auto login runs after show(), and only when auto-connect and save password are both
        // checked and a password is present.
        if(autoLoginCheckbox.isChecked() && passwordToggle.isChecked() && password.getText().length() > 0) {
            this.client.contactList.login(uin.getText(), password.getText());
        }
        
    }
    
    /**
     * Connect is also withheld while the focused field is in edit mode.
     */
    private void updateConnectButton() {
        if(uin.getText().length() > 0 && password.getText().length() > 0 && !getFocused().isEditing()) {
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
        return screen.password;
    }

    static CheckBox getSavePasswordBox(LoginScreen screen) {
        return screen.passwordToggle;
    }

    static CheckBox getAutoConnectBox(LoginScreen screen) {
        return screen.autoLoginCheckbox;
    }

    static EditField getUinBox(LoginScreen screen) {
        return screen.uin;
    }

    // leaves edit mode of the field and updates the connect command
    static void handleUinEnter(LoginScreen screen, EditField field) {
        // LoginFieldListener calls this with the password box. When the field is not being edited,
        // nothing happens.
        EditField input = field;
        LoginScreen owner = screen;
        if (input.isEditing()) {
            input.setEditing(false);
            input.restoreInput(input.pendingText, input.caretPosition, input.inputMode);
            owner.updateConnectButton();
        }
    }

    static IconPanel getWelcomeText(LoginScreen screen) {
        return screen.welcomeText;
    }

    static Settings getSettings(LoginScreen screen) {
        return screen.settings;
    }

    /**
     * Returns the value it stored so the call can sit inside an expression.
     */
    static boolean setConnecting(LoginScreen screen, boolean connecting) {
        screen.connecting = connecting;
        return connecting;
    }

    static boolean isConnecting(LoginScreen screen) {
        return screen.connecting;
    }

    static AppContext getClient(LoginScreen screen) {
        return screen.client;
    }
    
}

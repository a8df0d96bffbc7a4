package unnamed;

import icq.Settings;

public final class SettingsScreen
        extends BaseDialog {
    private static final Action okCommand = new Action("ok", 1);
    private static final Action cancelCommand = new Action("cancel", 10);
    private AppContext app;

    public SettingsScreen(AppContext app) {
        this.app = app;
    }

    /**
     * Edits are written to settings and saved only when the dialog ends with result 1. On any
     * other result settings are left untouched and false is returned.
     */
    protected final boolean showSettings(Settings settings) {
        this.setLayout(new StackLayout(2));
        this.getTitleStyle().setPadding(6, 12, 0, 0);
        this.getTitleStyle().setMargin(0, 0, 0, 0);
        this.getTitleStyle().setBackgroundImage(this.app.resources.getImage("Header2"));
        this.setTitle("Settings");
        this.getTitleBar().setAlignment(1);
        this.getTitleBar().getStyle().setSpacing(1, 27);
        this.getStyle().setBackground(0xFFFFFF);
        this.getStyle().setForeground(255);
        this.setLayout(new StackLayout(2));
        this.setScrollable(false);
        this.setCyclic(true);
        this.setFocusable(true);
        this.getTitleBar().setIcon(this.app.resources.getImage("HeaderLogo"));
        this.getTitleBar().setAlignment(1);
        CheckBox autoConnectBox = new CheckBox("SettingAutoConnect");
        // The auto-connect box is added only when the session option enables it.
        if (this.app.session.client.settings.autoContact) {
            autoConnectBox.setChecked(settings.optionZero);
            this.addItem(autoConnectBox);
        }
        CheckBox playSoundsBox = new CheckBox("SettingPlaySounds");
        playSoundsBox.setChecked(settings.optionThree);
        this.addItem(playSoundsBox);
        Container soundsPanel = new Container(new StackLayout(2));
        soundsPanel.getStyle().setSpacing(1, 30);
        CheckBox sound1Box = new CheckBox("SettingPlaySounds1");
        sound1Box.setChecked(settings.optionFive);
        soundsPanel.addItem(sound1Box);
        CheckBox sound2Box = new CheckBox("SettingPlaySounds2");
        sound2Box.setChecked(settings.outgoingAlert);
        soundsPanel.addItem(sound2Box);
        // the third and fourth sound options are kept in sync but not shown
        CheckBox sound3Box = new CheckBox("SettingPlaySounds3");
        sound3Box.setChecked(settings.optionSix);
        CheckBox sound4Box = new CheckBox("SettingPlaySounds4");
        sound4Box.setChecked(settings.optionSeven);
        this.addItem(soundsPanel);
        // The master sound box drives all four sub-boxes. Their initial editable state below
        // matches its current value.
        playSoundsBox.addListener(new CheckBoxGroupListener(playSoundsBox, sound1Box, sound2Box, sound3Box, sound4Box));
        if (playSoundsBox.isChecked()) {
            sound1Box.setEditable(true);
            sound2Box.setEditable(true);
            sound3Box.setEditable(true);
            sound4Box.setEditable(true);
        } else {
            sound1Box.setEditable(false);
            sound2Box.setEditable(false);
            sound3Box.setEditable(false);
            sound4Box.setEditable(false);
        }
        CheckBox notifyMinBox = new CheckBox("SettingNotifyMin");
        notifyMinBox.setChecked(settings.optionEight);
        this.addItem(notifyMinBox);
        CheckBox shareStatusBox = new CheckBox("SettingShareStatus");
        shareStatusBox.setChecked(settings.optionNine);
        this.addItem(shareStatusBox);
        CheckBox viewOnlineOnlyBox = new CheckBox("SettingViewOnlineOnly");
        viewOnlineOnlyBox.setChecked(settings.optionTwelve);
        this.addItem(viewOnlineOnlyBox);
        CheckBox saveHistoryBox = new CheckBox("SettingSaveHistory");
        saveHistoryBox.setChecked(settings.keepHistory);
        this.addItem(saveHistoryBox);
        IconPanel languageLabel = new IconPanel("Language");
        this.addItem(languageLabel);
        // The order must match the Settings.language indices, which MultiTapKeyMap also switches
        // on, 0 to 5.
        LanguageChoice languageChoice = new LanguageChoice(new String[]{"English", "Deutsche", "\u010cesky", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439", "\u05e2\u05d1\u05e8\u05d9\u05ea"});
        languageChoice.setSelectedIndex(settings.language);
        this.addItem(languageChoice);
        MessageLabel messageLabel = new MessageLabel();
        messageLabel.setText(Localizer.getInstance().getString("signInFbComment", "signInFbComment"));
        messageLabel.setName("Label");
        messageLabel.getStyle().setFont(this.app.resources.getFont("Tohama11"));
        messageLabel.getStyle().setPadding(10, 0, 0, 5);
        messageLabel.setEnabled(false);
        messageLabel.setVisible(false);
        this.addItem(messageLabel);
        CheckBox facebookBox = new CheckBox("SignInToFacebook");
        facebookBox.setChecked(settings.optionThirteen);
        facebookBox.addListener(new FacebookSignInListener(this));
        this.addItem(facebookBox);
        this.addCommand(cancelCommand);
        this.addCommand(okCommand);
        DisplayManager.getInstance().getCurrent().layoutChildren();
        this.revalidate();
        this.setVisible(true);
        // Result 1 matches okCommand's id. Cancel (id 10) and any other result skip the
        // write-back.
        if (this.showDialog(0, 0, 0, 0, false, true).getId() == 1) {
            // The auto-connect box is read only where it was shown and set from the settings.
            if (this.app.session.client.settings.autoContact) {
                settings.optionZero = autoConnectBox.isChecked();
            }
            settings.optionThree = playSoundsBox.isChecked();
            settings.optionFive = sound1Box.isChecked();
            settings.outgoingAlert = sound2Box.isChecked();
            settings.optionSix = sound3Box.isChecked();
            settings.optionSeven = sound4Box.isChecked();
            settings.optionEight = notifyMinBox.isChecked();
            settings.optionNine = shareStatusBox.isChecked();
            settings.keepHistory = saveHistoryBox.isChecked();
            settings.optionTwelve = viewOnlineOnlyBox.isChecked();
            int selectedLanguage = languageChoice.getSelectedIndex();
            // Only a real change of language sets app.reconnecting. Choosing the same language
            // again leaves it unset.
            if (settings.language != selectedLanguage) {
                settings.language = selectedLanguage;
                this.app.reconnecting = true;
            }
            settings.optionThirteen = facebookBox.isChecked();
            // save runs after every field, including the Facebook flag, has been copied across.
            settings.save();
            // the screens are built again in the new language
            if (this.app.reconnecting) {
                this.app.applyLanguage();
            }
            return true;
        }
        return false;
    }

    static AppContext getApp(SettingsScreen settingsScreen) {
        return settingsScreen.app;
    }
}

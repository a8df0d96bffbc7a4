/*
 * Shows the settings dialog and writes the user's choices back into a Settings object.
 * showSettings builds one check box per boolean option, a language choice and a Facebook sign-in
 * box, all preset from the given settings, then waits on showDialog. Only when the returned
 * command has id 1 (okCommand) are the controls copied back, the settings saved and, after a
 * language change, the screens rebuilt through the context. The static getContext accessor gives
 * other classes in the package access to this screen's AppContext.
 */
package unnamed;

import icq.Settings;

public final class SettingsScreen
        extends BaseDialog {
    /**
     * showSettings compares the dialog result's id with 1, okCommand's id. Any other result,
     * including cancelCommand's 10, leaves the settings untouched.
     */
    private static final Action okCommand = new Action("ok", 1);
    private static final Action cancelCommand = new Action("cancel", 10);
    private AppContext context;

    public SettingsScreen(AppContext context) {
        this.context = context;
    }

    /**
     * Returns true only on ok. In that case the passed Settings object itself is modified and
     * saved, so the caller sees the new values in the same instance.
     */
    protected final boolean showSettings(Settings settings) {
        this.setLayout(new StackLayout(2));
        this.getTitleStyle().setPadding(6, 12, 0, 0);
        this.getTitleStyle().setMargin(0, 0, 0, 0);
        this.getTitleStyle().setBackgroundImage(this.context.resources.getIcon("Header2"));
        this.setTitle("Settings");
        this.getTitleBar().setAlignment(IconPanel.LEFT);
        this.getTitleBar().getStyle().setPadding(1, 27);
        this.getStyle().setBgColor(0xFFFFFF);
        this.getStyle().setFgColor(255);
        this.setLayout(new StackLayout(2));
        this.setScrollable(false);
        this.setCyclic(true);
        this.setFocusable(true);
        this.getTitleBar().setIcon(this.context.resources.getIcon("HeaderLogo"));
        this.getTitleBar().setAlignment(IconPanel.LEFT);
        CheckBox autoConnectBox = new CheckBox("SettingAutoConnect");
        // The auto-connect box is added only when the client's own settings have autoContact set.
        // Otherwise it is never shown and never read back.
        if (this.context.session.client.settings.autoContact) {
            autoConnectBox.setChecked(settings.autoConnect);
            this.add(autoConnectBox);
        }
        CheckBox playSoundsBox = new CheckBox("SettingPlaySounds");
        playSoundsBox.setChecked(settings.playSounds);
        this.add(playSoundsBox);
        // The sound sub-options sit in their own panel, padded inward, directly below the master
        // sound box.
        Container soundsPanel = new Container(new StackLayout(2));
        soundsPanel.getStyle().setPadding(1, 30);
        CheckBox incomingSoundBox = new CheckBox("SettingPlaySounds1");
        incomingSoundBox.setChecked(settings.incomingMessageSound);
        soundsPanel.add(incomingSoundBox);
        CheckBox outgoingSoundBox = new CheckBox("SettingPlaySounds2");
        outgoingSoundBox.setChecked(settings.outgoingMessageSound);
        soundsPanel.add(outgoingSoundBox);
        // the third and fourth sound options are kept in sync but not shown
        CheckBox contactSignInSoundBox = new CheckBox("SettingPlaySounds3");
        contactSignInSoundBox.setChecked(settings.contactSignInSound);
        CheckBox signInSoundBox = new CheckBox("SettingPlaySounds4");
        signInSoundBox.setChecked(settings.signInSound);
        this.add(soundsPanel);
        // The listener gets the master box and all four sub-boxes, including the two that are
        // never shown. An action listener reacts to later toggles, so the enabled state matching
        // the saved value is set by hand just below.
        playSoundsBox.addActionListener(new CheckBoxGroupListener(playSoundsBox, incomingSoundBox, outgoingSoundBox, contactSignInSoundBox, signInSoundBox));
        // For example, with playSounds saved as false, all four sub-boxes start disabled but keep
        // their checked state from the settings.
        if (playSoundsBox.isChecked()) {
            incomingSoundBox.setEnabled(true);
            outgoingSoundBox.setEnabled(true);
            contactSignInSoundBox.setEnabled(true);
            signInSoundBox.setEnabled(true);
        } else {
            incomingSoundBox.setEnabled(false);
            outgoingSoundBox.setEnabled(false);
            contactSignInSoundBox.setEnabled(false);
            signInSoundBox.setEnabled(false);
        }
        CheckBox notifyMinBox = new CheckBox("SettingNotifyMin");
        notifyMinBox.setChecked(settings.notifyInBackground);
        this.add(notifyMinBox);
        CheckBox shareStatusBox = new CheckBox("SettingShareStatus");
        shareStatusBox.setChecked(settings.shareStatus);
        this.add(shareStatusBox);
        CheckBox viewOnlineOnlyBox = new CheckBox("SettingViewOnlineOnly");
        viewOnlineOnlyBox.setChecked(settings.onlineOnly);
        this.add(viewOnlineOnlyBox);
        CheckBox saveHistoryBox = new CheckBox("SettingSaveHistory");
        saveHistoryBox.setChecked(settings.keepHistory);
        this.add(saveHistoryBox);
        IconPanel languageLabel = new IconPanel("Language");
        this.add(languageLabel);
        // The position in this list becomes Settings.language, which MultiTapKeyMap switches on.
        // Index 2 selects the Czech tables, 3 the Russian ones and 5 the Hebrew one, so the order
        // here must match those cases.
        LanguageChoice languageChoice = new LanguageChoice(new String[]{"English", "Deutsche", "\u010cesky", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439", "\u05e2\u05d1\u05e8\u05d9\u05ea"});
        languageChoice.setSelectedIndex(settings.language);
        this.add(languageChoice);
        // The comment label starts hidden and disabled. The Facebook box's listener receives this
        // screen, not the label.
        MessageLabel messageLabel = new MessageLabel();
        messageLabel.setText(Localizer.getInstance().localize("signInFbComment", "signInFbComment"));
        messageLabel.setName("Label");
        messageLabel.getStyle().setFont(this.context.resources.getFont("Tohama11"));
        messageLabel.getStyle().setPadding(10, 0, 0, 5);
        messageLabel.setEnabled(false);
        messageLabel.setVisible(false);
        this.add(messageLabel);
        CheckBox facebookBox = new CheckBox("SignInToFacebook");
        facebookBox.setChecked(settings.facebookSignIn);
        facebookBox.addActionListener(new FacebookSignInListener(this));
        this.add(facebookBox);
        this.addCommand(cancelCommand);
        this.addCommand(okCommand);
        DisplayManager.getInstance().getCurrent().layoutChildren();
        this.revalidate();
        this.setVisible(true);
        // Only the returned command's id is examined. Every line in this branch runs only for id
        // 1.
        if (this.showDialog(0, 0, 0, 0, false, true).getId() == 1) {
            // The auto-connect box is read only where it was shown and set from the settings.
            if (this.context.session.client.settings.autoContact) {
                settings.autoConnect = autoConnectBox.isChecked();
            }
            settings.playSounds = playSoundsBox.isChecked();
            // The sub-sound values are copied even when they were disabled, so turning sounds back
            // on later restores the previous per-event choices.
            settings.incomingMessageSound = incomingSoundBox.isChecked();
            settings.outgoingMessageSound = outgoingSoundBox.isChecked();
            settings.contactSignInSound = contactSignInSoundBox.isChecked();
            settings.signInSound = signInSoundBox.isChecked();
            settings.notifyInBackground = notifyMinBox.isChecked();
            settings.shareStatus = shareStatusBox.isChecked();
            settings.keepHistory = saveHistoryBox.isChecked();
            settings.onlineOnly = viewOnlineOnlyBox.isChecked();
            int selectedLanguage = languageChoice.getSelectedIndex();
            // Only a real change of language sets context.languageChanged. Choosing the same language
            // again leaves it unset.
            if (settings.language != selectedLanguage) {
                settings.language = selectedLanguage;
                this.context.languageChanged = true;
            }
            settings.facebookSignIn = facebookBox.isChecked();
            // Saving comes after every field, language included, is assigned, so the stored
            // settings already hold the new language when applyLanguage runs.
            settings.save();
            // the screens are built again in the new language
            if (this.context.languageChanged) {
                this.context.applyLanguage();
            }
            return true;
        }
        return false;
    }

    /**
     * Package-level static accessor to the screen's private context.
     */
    static AppContext getContext(SettingsScreen settingsScreen) {
        return settingsScreen.context;
    }
}

/*
 * Profile editing screen. build lays out the content pane in a fixed order, and onEvent and
 * showProfile address the text, date and gender fields by their position in that pane. The add
 * calls in build must therefore keep the fields at indices 1 and 5 to 10. Save gathers the fields
 * into a MessageRecord, and sends a Facebook or Twitter change only when that box differs from the
 * state last loaded. It then saves through the contact list and returns to the previous screen, as
 * Back does. onKeyPressed moves focus around the three-part birthday field.
 */
package unnamed;

import icq.MessageRecord;

public class ProfileScreen extends Menu implements CommandListener {

    private static final Action SAVE;
    private static final Action BACK;

    private AppContext context;

    private Container               icqNumberField;
    private Container               birthdayField;
    private Container               genderField;
    private CheckBox                  facebookBox;
    private CheckBox                  twitterBox;
    /**
     * Linked-service state last loaded by showProfile, false until then; onEvent compares the
     * checkboxes with these flags to decide whether to send a change.
     */
    private boolean                   facebookEnabled = false;
    private boolean                   twitterEnabled = false;

    static {
        BACK = new Action("Back", 1);
        SAVE = new Action("Save", 2);
    }

    public ProfileScreen(AppContext context) {
        this.context = context;
    }

    /**
     * Must run before showProfile or onEvent, which use the boxes and fields created here.
     */
    public final void build() {
        setLayout(new StackLayout(2));
        setSmoothScrolling(true);
        revalidate();
        getTitleStyle().setBackgroundImage(context.resources.getIcon("Header2"));
        setTitle(Localizer.getInstance().localize("MyProfile", "My Profile"));
        getTitleBar().setAlignment(IconPanel.LEFT);
        getTitleBar().getStyle().setPadding(1, 27);

        // Content index 0; the avatar is created without an icon.
        IconPanel avatar = new IconPanel((DialogIcon) null);
        avatar.setAlignment(IconPanel.CONTENT_CENTER);
        add(avatar);
        getContentPane().getStyle().setPadding(2, 2, 7, 7);

        // Content index 1: the personal message field.
        add(FieldFactory.createTextField("ProfilePersonalMessage", ""));
        // Content index 2.
        IconPanel postToLabel = new IconPanel("postTo");
        postToLabel.getStyle().setFont(context.resources.getFont("Tohama11"));
        add(postToLabel);


        // The ICQ box is disabled and always checked, and onEvent never reads it.
        CheckBox icqBox = new CheckBox("");
        icqBox.setEnabled(false);
        icqBox.setChecked(true);

        IconPanel icqLabel = new IconPanel(context.resources.getIcon("ICQ_medium"));
        icqLabel.setText("ICQ");
        icqLabel.getStyle().setFont(context.resources.getFont("Tohama11"));

        Container icqContainer = new Container(new StackLayout(1));
        icqContainer.add(icqBox);
        icqContainer.add(icqLabel);

        facebookBox = new CheckBox("");
        facebookBox.setChecked(facebookEnabled);

        IconPanel facebookLabel = new IconPanel(context.resources.getIcon("Facebook_medium"));
        facebookLabel.setText("Facebook");
        facebookLabel.getStyle().setFont(context.resources.getFont("Tohama11"));

        Container facebookContainer = new Container(new StackLayout(1));
        facebookContainer.add(facebookBox);
        facebookContainer.add(facebookLabel);

        twitterBox = new CheckBox("");
        twitterBox.setChecked(twitterEnabled);

        IconPanel twitterLabel = new IconPanel(context.resources.getIcon("Twitter_medium"));
        twitterLabel.setText("Twitter");
        twitterLabel.getStyle().setFont(context.resources.getFont("Tohama11"));

        Container twitterContainer = new Container(new StackLayout(1));
        twitterContainer.add(twitterBox);
        twitterContainer.add(twitterLabel);

        Container socialContainer = new Container(new StackLayout(2));
        socialContainer.getStyle().setPadding(1, 10);
        socialContainer.add(icqContainer);
        socialContainer.add(facebookContainer);
        socialContainer.add(twitterContainer);
        // The social row is content index 3, and the comment label added next is index 4.
        add(socialContainer);

        MessageLabel commentLabel = new MessageLabel();
        commentLabel.setText(Localizer.getInstance().localize("postToComment", "postToComment"));
        commentLabel.setUIID("Label");
        commentLabel.getStyle().setFont(context.resources.getFont("Tohama11"));
        commentLabel.getStyle().setPadding(3, 5);
        commentLabel.setEditable(false);
        commentLabel.setFocusable(false);
        add(commentLabel);

        // Indices 5 to 8 are nick name, first name, last name and number; onEvent and showProfile
        // read these positions.
        add(FieldFactory.createTextField("ProfileNickName", ""));
        add(FieldFactory.createTextField("ProfileFirstName", ""));
        add(FieldFactory.createTextField("ProfileLastName", ""));
        icqNumberField = FieldFactory.createTextField("ProfileICQnum", "");
        FieldFactory.getTextField(icqNumberField).setFocusable(false);
        add(icqNumberField);

        // Index 9 is the birthday and index 10 the gender selector.
        add(birthdayField = FieldFactory.createDateField(Localizer.getInstance().localize("Birthday", "Birthday")));
        add(genderField = FieldFactory.createGenderField());

        addCommand(BACK);
        addCommand(SAVE);
        addCommandListener(this);
        show();
    }

    @Override
    public final void onEvent(Command command) {
        switch(command.getAction().getId()) {
            case 2:
                // Read by the positions set in build; adding any component before these would
                // shift every index.
                String personalMessage = FieldFactory.getTextField(getFieldAt(1)).getText();
                String nickname = FieldFactory.getTextField(getFieldAt(5)).getText();
                String firstName = FieldFactory.getTextField(getFieldAt(6)).getText();
                String lastName = FieldFactory.getTextField(getFieldAt(7)).getText();
                String icqNumber = FieldFactory.getTextField(getFieldAt(8)).getText();
                // The long value is divided by 1000 and narrowed to int below; e.g. 86400000
                // becomes 86400.
                long birthdayTime = FieldFactory.getDate(getFieldAt(9));
                String genderText = FieldFactory.getSelection(getFieldAt(10));
                // Maps the localized labels back to fixed English values; a selection matching
                // neither label stays "Unknown".
                String gender = "Unknown";
                if(genderText.equals(Localizer.getInstance().localize("Male", "Male"))) {
                    gender = "Male";
                } else if(genderText.equals(Localizer.getInstance().localize("Female", "Female"))) {
                    gender = "Female";
                }

                // The two empty strings fill record fields that this screen does not edit.
                MessageRecord profileData = new MessageRecord(nickname, firstName, lastName, icqNumber, "", "", gender, personalMessage, (int) (birthdayTime / 1000L));

                // Only a changed box sends a request; e.g. a service loaded as enabled and still
                // checked sends nothing.
                if(facebookBox.isChecked() != facebookEnabled) {
                    context.contactList.setServiceEnabled("facebook", facebookBox.isChecked());
                }
                if(twitterBox.isChecked() != twitterEnabled) {
                    context.contactList.setServiceEnabled("twitter", twitterBox.isChecked());
                }

                context.contactList.saveProfile(profileData);
                // after saving, leave the screen like Back does
            case 1:
                context.showPreviousScreen();
                break;
        }
    }

    // moves the focus between the birthday parts and the neighbouring fields
    public final void onKeyPressed(int keyCode) {
        // Key codes are turned into game actions, so the checks below test directions rather than
        // raw keys.
        int gameAction = DisplayManager.getInstance().getKeyAction(keyCode);
        Component next = null;
        // From any birthday part, DOWN jumps to the gender selector. UP jumps to the number
        // field, and from the gender selector back to the first birthday part.
        if(gameAction == javax.microedition.lcdui.Canvas.DOWN) {
            if(getFocused() == FieldFactory.getDatePart(birthdayField, 0)
            || getFocused() == FieldFactory.getDatePart(birthdayField, 1)
            || getFocused() == FieldFactory.getDatePart(birthdayField, 2)) {
                next = FieldFactory.getSelector(genderField);
            }
        } else if(gameAction == javax.microedition.lcdui.Canvas.UP) {
            if(getFocused() == FieldFactory.getDatePart(birthdayField, 0)
            || getFocused() == FieldFactory.getDatePart(birthdayField, 1)
            || getFocused() == FieldFactory.getDatePart(birthdayField, 2)) {
                next = FieldFactory.getTextField(icqNumberField);
            } else if(getFocused() == FieldFactory.getSelector(genderField)) {
                next = FieldFactory.getDatePart(birthdayField, 0);
            }
        }

        // The base handling runs first, and the focus target chosen above then replaces whatever
        // focus it set.
        super.onKeyPressed(keyCode);
        if(next != null) {
            scrollTo(next);
            setFocused(next);
        }
    }

    /**
     * Fills the fields by the same indices that onEvent reads. A birth date of 0 leaves the date
     * field as it was.
     */
    public final void showProfile(MessageRecord profile, String linkedServices) {
        FieldFactory.getTextField(getFieldAt(1)).setText(profile.statusMessage);
        FieldFactory.getTextField(getFieldAt(5)).setText(profile.friendlyName);
        FieldFactory.getTextField(getFieldAt(6)).setText(profile.firstName);
        FieldFactory.getTextField(getFieldAt(7)).setText(profile.lastName);
        // The number field is filled from aimId, the same field onEvent reads as the number.
        FieldFactory.getTextField(getFieldAt(8)).setText(profile.aimId);
        if(profile.birthDate != 0) {
            // The int birthDate is widened to long and passed on unchanged.
            FieldFactory.setDate(getFieldAt(9), (long) profile.birthDate);
        }
        // The stored gender is both the localization key and its fallback, so "Male" shows the
        // localized label that onEvent matches when saving.
        FieldFactory.setSelection(getFieldAt(10),
            Localizer.getInstance().localize(profile.gender, profile.gender));

        // With null, the boxes and flags keep their earlier values. Each test is a substring
        // search, so "facebook,twitter" enables both.
        if(linkedServices != null) {
            facebookEnabled = linkedServices.indexOf("facebook") != -1;
            twitterEnabled = linkedServices.indexOf("twitter") != -1;
            facebookBox.setChecked(facebookEnabled);
            twitterBox.setChecked(twitterEnabled);
        }

        refresh();
    }

    private Container getFieldAt(int index) {
        // Looks up the component by its index in the content pane, not by field name.
        Component component = getContentPane().getComponentAt(index);
        // Returns null for anything that is not a Container, and callers pass that on to
        // FieldFactory.
        return component instanceof Container ? (Container) component : null;
    }
}

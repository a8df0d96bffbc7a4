/*
 * Edits the user's own profile on two tabs. buildForm must run first: it builds an editable
 * Profile tab (display name, group choice, phone, note) and a read-only Details tab (a photo and
 * eight labels), then shows the form. loadContact copies a MessageRecord into both tabs, and Save
 * in onEvent reads the fields back into a new MessageRecord for the contact list before returning
 * to it. Each field is reached by its position in buildForm's add order, so reordering or
 * inserting a field breaks the casts in the other methods.
 */
package unnamed;

import icq.MessageRecord;

public final class ProfileForm extends Menu implements CommandListener {
    private static final Action backCommand = new Action("Back", 1);
    private static final Action saveCommand = new Action("Save", 2);
    private AppContext context;
    private TabPanel tabs = null;
    private Container detailsGroup = null;
    private Container profileGroup = null;

    public ProfileForm(AppContext appContext) {
        this.context = appContext;
    }

    public final void buildForm() {
        tabs = new TabPanel((byte) 0);
        tabs.setupTabs();
        tabs.setScrollableTabs(true);
        profileGroup = new Container(new StackLayout(2));
        profileGroup.add(FieldFactory.createTextField("ProfileDisplayName", ""));
        String[] groupNames = context.contactList.getGroupNames();
        profileGroup.add(FieldFactory.createChoiceField(groupNames, ""));
        profileGroup.add(FieldFactory.createPhoneField());
        profileGroup.add(FieldFactory.createTextField("YourNote", "Your note"));
        tabs.addTab("Profile", profileGroup);
        detailsGroup = new Container(new StackLayout(2));
        IconPanel photo = new IconPanel((GameContext)null);
        photo.setAlignment(IconPanel.LEFT);
        detailsGroup.add(photo);
        detailsGroup.add(FieldFactory.createLabelField("ProfileDisplayName", ""));
        detailsGroup.add(FieldFactory.createLabelField("ProfileFirstName", ""));
        detailsGroup.add(FieldFactory.createLabelField("ProfileLastName", ""));
        detailsGroup.add(FieldFactory.createLabelField("ProfileICQnum", ""));
        detailsGroup.add(FieldFactory.createLabelField("Birthday", ""));
        detailsGroup.add(FieldFactory.createLabelField("Phone", ""));
        detailsGroup.add(FieldFactory.createLabelField("Gender", ""));
        detailsGroup.add(FieldFactory.createLabelField("Country", ""));
        detailsGroup.revalidate();
        tabs.addTab("Details", detailsGroup);
        add(tabs);
        addCommand(saveCommand);
        addCommand(backCommand);
        this.setCommandListener(this);
        show();
    }

    public final void onEvent(Command command) {
        switch(command.getAction().getId()) {
            case 2:
                // Each FieldFactory field is a container with its input at child 1; the phone
                // field's child 1 is itself a container holding the country-code choice at 0 and
                // the number at 1.
                String displayName = ((EditField)((Container)profileGroup.getComponentAt(0)).getComponentAt(1)).getText();
                // The number is read from the read-only Details label at index 4, as filled by
                // loadContact.
                String icqNumber = getTextField(4).getText();
                EditField phoneNumber = (EditField)((Container)((Container)profileGroup.getComponentAt(2)).getComponentAt(1)).getComponentAt(1);
                ChoiceList countryCode = (ChoiceList)((Container)((Container)profileGroup.getComponentAt(2)).getComponentAt(1)).getComponentAt(0);
                // The saved phone is the selected country code followed by the typed number.
                String phone = (String) countryCode.getSelectedItem() + phoneNumber.getText();
                // Only display name, number and phone carry values; the other text arguments are
                // empty and the last is 0.
                MessageRecord profile = new MessageRecord(displayName, "", "", icqNumber, phone, "", "", "", 0);
                context.contactList.saveContactDetails(profile);
            // Save has no break and falls through here, so both commands return to the contact
            // list.
            case 1:
                context.showContactList();
                context.contactListScreen.show();
                break;
        }
    }

    public final void loadContact(MessageRecord record) {
        // Details indexes start at 1 because index 0 holds the photo.
        setField(1, record.friendlyName);
        setField(2, record.firstName);
        setField(3, record.lastName);
        setField(4, record.aimId);
        setField(5, record.getFormattedBirthDate());
        if (record.phone != null) setField(6, record.phone);
        setField(7, Localizer.getInstance().localize(record.gender, record.gender));
        setField(8, record.country);
        if (record.friendlyName != null) ((EditField) ((Container) profileGroup.getComponentAt(0)).getComponentAt(1)).setText(record.friendlyName);
        ((ChoiceList) ((Container) profileGroup.getComponentAt(1)).getComponentAt(1)).selectItem(record.group);
        if (record.phone != null) {
            EditField phoneField = (EditField)((Container)((Container)profileGroup.getComponentAt(2)).getComponentAt(1)).getComponentAt(1);
            // Drops the first four characters as the country-code part; a phone of four characters
            // or fewer leaves the number field unchanged.
            if (record.phone.length() > 4) phoneField.setText(record.phone.substring(4));
        }
        if (record.statusMessage != null) ((EditField)((Container)profileGroup.getComponentAt(3)).getComponentAt(1)).setText(record.statusMessage);
        refresh();
    }

    private EditField getTextField(int index) {
        return FieldFactory.getTextField((Container) detailsGroup.getComponentAt(index));
    }

    private void setField(int index, String value) {
        getTextField(index).setText(value);
    }
}

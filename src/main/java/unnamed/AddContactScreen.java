/*
 * Modal dialog for adding a contact to the shared contact list. addContact builds the whole form
 * on each call and blocks in showDialog until an action other than the phonebook one comes back.
 * On OK it hands the entered values to context.contactList.addBuddy. contactType 0 shows the given
 * contact id and an editable request message and adds with type 0. Any other type adds with type
 * 1, an empty message, and an id made of the chosen country code and the typed number.
 */
package unnamed;

public final class AddContactScreen extends BaseDialog implements CommandListener {

    private static final Action OK_ACTION = new Action("ok", 1);

    private static final Action CANCEL_ACTION = new Action("cancel", 10);

    private static final Action PHONEBOOK_ACTION = new Action("Phonebook", 11);

    /**
     * Items of the country choice list; the selected entry is put in front of the typed phone
     * number.
     */
    static final String[] COUNTRY_CODES = { "+1", "+31", "+33", "+41",
            "+44", "+972" };

    /**
     * Source of the fonts, icons and contact list used while building and submitting the form.
     */
    private AppContext context;

    /**
     * Only stores the context; nothing is laid out or shown until addContact runs.
     */
    public AddContactScreen(final AppContext context) {
        super();
        this.context = context;
    }

    /**
     * Returns true only when the dialog closes with OK, after the contact has been added; any
     * other closing action returns false and adds nothing. displayName fills the name field and
     * the heading, and contactId is used as given for type 0 and ignored otherwise.
     */
    protected final boolean addContact(final int contactType,
                                       final String displayName,
                                       final String contactId) {
        getStyle().setBgColor(16777215);
        getStyle().setFgColor(255);
        getTitleStyle().setPadding(6, 6, 0, 0);
        getTitleStyle().setMargin(0, 0, 0, 0);
        getTitleStyle().setFont(context.resources.getFont("TohamaB13"));
        setLayout(new StackLayout(2));
        setTitleVisible(false);
        setCloseable(true);
        revalidate();
        setFocusable(true);
        getTitleStyle().setBackgroundImage(context.resources.getIcon("Header2"));
        if (contactType == 0)
            setTitle("AddICQcont");
        else
            setTitle("AddPhoneContact");
        // Aligns the title left, past the header's logo.
        getTitleBar().setAlignment(IconPanel.LEFT);
        getTitleBar().getStyle().setPadding(1, 27);
        final IconPanel titleLabel = new IconPanel(
                Log.formatString(
                        Localizer.getInstance().localize("AddToMyContactList",
                                "AddToMyContactList"),
                        new String[] { displayName }));
        add(titleLabel);
        // Row with the display name label and its editable value
        final String nameLabel = Localizer.getInstance().localize(
                "ProfileDisplayName", "ProfileDisplayName");
        final Container nameRow = new Container(new StackLayout(2));
        nameRow.add(new IconPanel(nameLabel));
        final EditField nameField = new EditField();
        nameField.setText(displayName);
        nameRow.add(nameField);
        add(nameRow);
        if (contactType == 0) {
            final Container icqRow = new Container(new StackLayout(1));
            final IconPanel icqLabel = new IconPanel(Localizer.getInstance().localize(
                    "ProfileICQnum", "ProfileICQnum"));
            final IconPanel icqNumber = new IconPanel(contactId);
            icqNumber.getStyle().setFont(context.resources.getFont("Tohama13"));
            icqRow.add(icqLabel);
            icqRow.add(icqNumber);
            add(icqRow);
        }
        // With no groups it falls back to a single localized "General" entry, so the choice list
        // has at least one item and the selected index maps into groupNames.
        String groupNames[] = context.contactList.getGroupNames();
        if (groupNames.length == 0) {
            groupNames = new String[1];
            groupNames[0] = Localizer.getInstance().localize("General",
                    "General");
        }
        final IconPanel groupLabel = new IconPanel("AssignToGroup");
        add(groupLabel);
        final ChoiceList groupList = new ChoiceList(groupNames);
        add(groupList);
        // Created for both types so the OK branch can read it, but only type 0 adds it to the form
        // and uses its text.
        final MessageLabel messageField = new MessageLabel(2, 30);
        if (contactType == 0) {
            final IconPanel messageLabel = new IconPanel(Log.formatString(
                    Localizer.getInstance().localize("writeMessage",
                            "writeMessage"), new String[] { displayName }));
            // The message field takes the name field's colors and font so the two inputs look
            // alike.
            messageField.getSelectedStyle().setBgColor(nameField.getSelectedStyle().getBgColor());
            messageField.getStyle().setBgColor(nameField.getStyle().getBgColor());
            messageField.getStyle().setFont(nameField.getStyle().getFont());
            messageField.getStyle().setFont(nameField.getStyle().getFont());
            add(messageLabel);
            messageField.setText(Localizer.getInstance().localize("addMe", "addMe"));
            add(messageField);
        }
        final IconPanel phoneLabel = new IconPanel("PhoneNumber");
        add(phoneLabel);
        final Container phoneRow = new Container(new StackLayout(1));
        final ChoiceList countryList = new ChoiceList(COUNTRY_CODES);
        phoneRow.add(countryList);
        final EditField phoneField = new EditField();
        phoneField.setInputModeOrder(new String[] { "123", "abc", "Abc", "ABC" });
        phoneField.setMaxLength(100);
        phoneRow.add(phoneField);
        add(phoneRow);
        addCommand(OK_ACTION);
        addCommand(CANCEL_ACTION);
        Action action = null;
        // Keep showing the dialog while the phonebook action is chosen
        do {
            // Re-shows the dialog each time the returned action has the phonebook id; phonebook
            // followed by OK takes two passes and ends with OK.
            action = showDialog(0, 0, 0, 0, false, true);
        } while (action.getId() == PHONEBOOK_ACTION.getId());
        if (action.equals(OK_ACTION)) {
            groupList.commit();
            final String groupName = groupNames[groupList.getSelectedIndex()];
            // For a phone contact the id is the country code followed by the number, e.g. "+31"
            // and "12345" give "+3112345".
            if (contactType == 0)
                context.contactList.addBuddy(contactId, groupName, messageField.getText(), 0,
                        nameField.getText());
            else
                context.contactList.addBuddy((String) countryList.getSelectedItem() + phoneField.getText(), groupName, "", 1, nameField.getText());
            return true;
        }
        return false;
    }

    public final void onEvent(final Command ev) {
    }
}

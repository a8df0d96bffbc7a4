package unnamed;

import icq.Contact;

/**
 * Paints a row of the contact list: a group header (open or closed) or a contact with the icon
 * of its status (unread message, blocked, phone, Facebook, non-ICQ) and its name.
 */
final class ContactUpdatable extends IconPanel implements Updatable {

    private final ContactListScreen screen;

    ContactUpdatable(ContactListScreen screen) {
        this.screen = screen;
        getStyle().setPadding(2, 2, 3, 3);
    }

    public final Component bindItem(Form form, Object item, int index, boolean selected) {
        Contact contact = (Contact) item;
        DialogIcon[] icons = ContactListScreen.getStatusIcons(screen);
        int status = (int) contact.getEffectiveStatus();
        DialogIcon icon;
        // Statuses above 10 take the unread-message icons, ahead of blocked, Facebook and non-ICQ.
        // Status 12 has its own icon and every other status above 10 uses 11.
        if (status > 10) {
            icon = icons[status == 12 ? 12 : 11];
        } else if (contact.blocked) {
            icon = icons[15];
        } else if (contact.isFacebook()) {
            icon = icons[status == 1 ? 25 : status == 7 ? 26 : 5];
        } else if (contact.aol && status > 0) {
            // Non-ICQ icons sit 15 places after the plain ones, so status 3 uses icon 18.
            icon = icons[15 + status];
        } else {
            icon = icons[status];
        }
        setIcon(icon);
        setText(contact.getName());
        setBold(status > 10);
        getStyle().setBgColor(Localizer.getInstance().getDisplay().getSelectionColor());
        getStyle().setBgTransparency(selected ? 255 : 0);
        getStyle().setFgColor(selected ? 0xffffff : 0x393937);
        setSelected(selected);
        return this;
    }
}

package unnamed;

/**
 * The list of the contact list screen; it keeps its selection inside the contacts when the list
 * shrinks.
 */
final class ContactTable extends Form {

    ContactTable(ContactListScreen screen, ItemSource source) {
        super(source);
    }

    public final void refresh() {
        // Moves the selection to the last row after a shrink. With no rows left it becomes -1.
        if (getSelectedIndex() >= getItemCount()) {
            setSelectedIndex(getItemCount() - 1);
        }
        super.refresh();
    }
}

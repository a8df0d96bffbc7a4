package unnamed;

/**
 * The contact list screen's contacts (group headers and contacts) as a list source, read live
 * from the screen's array.
 */
final class ContactSource implements ItemSource {

    private final ContactListScreen screen;

    /**
     * Position within the list, kept by the list through setIndex.
     */
    private int index;

    ContactSource(ContactListScreen screen) {
        this.screen = screen;
    }

    public final Object getItem(int i) {
        return screen.contacts[i];
    }

    /**
     * Before the screen has a contacts array, the list reads as empty rather than failing.
     */
    public final int getSize() {
        return screen.contacts == null ? 0 : screen.contacts.length;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}

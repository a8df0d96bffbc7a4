package unnamed;

/**
 * Leaves edit mode of the login screen's number field when it loses the focus.
 */
final class UinFieldListener implements ComponentListener {

    private final ContactListScreen2 screen;

    UinFieldListener(ContactListScreen2 screen) {
        this.screen = screen;
    }

    public final void onComponentAdded(Component component) {
    }

    public final void onComponentRemoved(Component component) {
        ContactListScreen2.handleUinEnter(screen, ContactListScreen2.getUinBox(screen));
    }
}

package unnamed;

/**
 * A multi-line text panel: a text field that wraps and grows with its text (the chat's input).
 */
public final class Panel extends EditField {

    /** The field's own listener: a command of code 1 edits the text in the device's editor. */
    public final CommandListener nativeEditor = new NativeEditor(this);
    private CommandListener commandListener;

    public Panel() {
        setWordWrap(true);
    }

    public final void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public final void enableTextInput() {
        setEditable(true);
    }

    public final void showCaret() {
        setEditing(true);
        repaint();
    }

    /**
     * Accepted and ignored.
     */
    public final void setAutoScroll(boolean autoScroll) {
    }

    /** Activating starts the editing; a multi-tap character goes on cycling until the next key. */
    public final void setActive(boolean active) {
        // Deactivating does nothing; editing stays on.
        if (active) {
            setEditing(true);
        }
    }

    public final void onKeyDown(int code) {
        onKeyPressed(code);
    }

    /** The release of clear deletes (the contact list's search panel does not get its press). */
    public final void onKeyUp(int code) {
        // For -8 the delete happens on release, because the press may never reach this field.
        if (code == -8) {
            onKeyPressed(code);
        }
        onKeyReleased(code);
    }

    void fire() {
        if (commandListener != null) {
            // nativeEditor is not called from here; without a listener, firing does nothing.
            commandListener.onEvent(new Command(this));
        }
    }
}

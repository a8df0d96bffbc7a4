package unnamed;

/**
 * Modal list of the ten reply templates of the settings. select() returns the chosen template's
 * text, or null when the list is left with cancel.
 */
final class TemplatePicker extends BaseDialog implements CommandListener {

    private static final Action CANCEL = new Action("cancel", 1);
    private static final Action OK = new Action("Select", 2);

    private final Form list;

    TemplatePicker(AppContext context) {
        super("Templates");
        list = new Form(context.session.client.settings.templates);
        list.setCommandListener(this);
        add(list);
        addCommand(CANCEL);
        addCommand(OK);
    }

    final String select() {
        Action result = showDialog(0, 0, 0, 0, true, true);
        // Only the Select action yields text; cancel or any other close gives null. The chosen
        // text passes through the translator.
        return OK.equals(result) ? Localizer.getInstance().translate(list.getText()) : null;
    }

    /** Choosing a template in the list closes the dialog with it. */
    public final void onEvent(Command command) {
        // Any event from the list closes the dialog with OK, so select() then reads the list's
        // current text.
        closeWithCommand(OK);
    }
}

package unnamed;

/**
 * Asks whether to exit: command 1 closes the prompt, command 2 ends the session, stores the
 * history and ends the MIDlet (ExitEventHandler).
 */
final class ExitPrompt extends BaseDialog {

    private final AppContext context;

    ExitPrompt(AppContext context) {
        super("Exit");
        this.context = context;
        MessageLabel question = new MessageLabel(Localizer.getInstance().localize("ExitQuestion", "Exit?"), 2, 20);
        question.setEditable(false);
        add(question);
        addCommand(new Action("No", 1));
        addCommand(new Action("Yes", 2));
        // The handler tells the commands apart by code: 1 closes the prompt, 2 confirms.
        addCommandListener(new ExitEventHandler(this));
    }

    final void close() {
        dispose();
    }

    static void confirm(ExitPrompt prompt) {
        // Confirming closes the session's client.
        prompt.context.session.client.close();
    }
}

/*
 * Handles the two commands of an exit prompt by action id: id 1 only closes the prompt, while id 2
 * first runs ExitPrompt.confirm on it and then closes it.
 */
package unnamed;

final class ExitEventHandler implements CommandListener {

    private final ExitPrompt owner;

    ExitEventHandler(ExitPrompt owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Command command) {
        switch (command.getAction().getId()) {
            case 1:
                owner.close();
                break;
            case 2:
                ExitPrompt.confirm(owner);
                owner.close();
        }
    }
}

/*
 * An Action bound to an EditField. Id 1 stamps the save time, commits, notifies listeners and ends
 * editing, in that order. Id 2 discards the changes, and any other id only consumes the command.
 */
package unnamed;

final class TimedSaveCommand
        extends Action {
    private final EditField owner;

    TimedSaveCommand(EditField owner, String label, int id) {
        super(label, id);
        this.owner = owner;
    }

    public final void execute(Command command) {
        command.consume();
        switch (this.getId()) {
            case 1:
                EditField.setSaveTime(this.owner, System.currentTimeMillis());
                EditField.commit(this.owner);
                EditField.notifyChanged(this.owner);
                this.owner.finishEdit();
                break;
            case 2:
                command.consume();
                this.owner.discardChanges();
        }
    }
}

/*
 * Routes a command by its action id. Id 2 marks the options dialog cancelled and wakes one thread
 * waiting on its lock, and every other id, including 1, calls onItemSelected.
 */
package unnamed;

final class TaskEventListener
		implements CommandListener {

	private final OptionsDialog dialog;

	TaskEventListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	public final void onEvent(Command ev) {
		switch (ev.getAction().getId()) {
			case 1:
				dialog.onItemSelected();
				return;

			case 2:
				dialog.cancelled = true;
				synchronized (OptionsDialog.getLock(dialog)) {
					OptionsDialog.getLock(dialog).notify();
				}
				return;

			default:
				dialog.onItemSelected();
				return;
		}

	}
}

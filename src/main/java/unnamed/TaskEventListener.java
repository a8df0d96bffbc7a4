package unnamed;

final class TaskEventListener
		implements CommandListener {

	private final OptionsDialog dialog;

	TaskEventListener(OptionsDialog task) {
		this.dialog = task;
	}

	/**
	 * The source must be an Action. Type 2 marks the dialog cancelled and wakes the thread waiting
	 * on its lock; other types select.
	 */
	public final void onEvent(Command ev) {
		switch (ev.getAction().getId()) {
			case 1:
				dialog.onItemSelected();
				return;

			case 2:
				((OptionsDialog) dialog).cancelled = true;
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

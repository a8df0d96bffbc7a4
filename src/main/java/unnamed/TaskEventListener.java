package unnamed;

final class TaskEventListener
		implements CommandListener {

	private final OptionsDialog task;

	TaskEventListener(OptionsDialog task) {
		this.task = task;
	}

	/**
	 * The source must be an Action. Type 2 marks the dialog cancelled and wakes the thread waiting
	 * on its lock; other types select.
	 */
	public final void onEvent(Command ev) {
		switch (ev.getSourceTask().getType()) {
			case 1:
				task.onItemSelected();
				return;

			case 2:
				((OptionsDialog) task).cancelled = true;
				synchronized (OptionsDialog.getLock(task)) {
					OptionsDialog.getLock(task).notify();
				}
				return;

			default:
				task.onItemSelected();
				return;
		}

	}
}

package unnamed;

final class NextItemListener
		implements CommandListener {

	private final BaseDialog screen;
	private final OptionsDialog task;

	NextItemListener(OptionsDialog task, BaseDialog screen) {
		this.task = task;
		this.screen = screen;
	}

	/**
	 * The selection must be a Node, and a locked node is ignored. The result is stored before
	 * notify so the woken thread sees it; the menu's screen runs it once the menu is closed.
	 */
	public final void onEvent(Command ev) {
		Action taskSelected = (Action) task.subList.getSelected();
		Node optsTask = null;

		if (taskSelected != null && taskSelected instanceof Node) {
			optsTask = (Node) taskSelected;
		}

		if (optsTask == null || optsTask.locked)
			return;

		task.result = taskSelected;
		screen.dismiss();

		synchronized (OptionsDialog.getLock(task)) {
			OptionsDialog.getLock(task).notify();
		}
	}

}

package unnamed;

final class NextItemListener
		implements CommandListener {

	private final BaseDialog popup;
	private final OptionsDialog dialog;

	NextItemListener(OptionsDialog task, BaseDialog screen) {
		this.dialog = task;
		this.popup = screen;
	}

	/**
	 * The selection must be a Node, and a locked node is ignored. The result is stored before
	 * notify so the woken thread sees it; the menu's screen runs it once the menu is closed.
	 */
	public final void onEvent(Command ev) {
		Action taskSelected = (Action) dialog.subList.getSelectedItem();
		Node optsTask = null;

		if (taskSelected != null && taskSelected instanceof Node) {
			optsTask = (Node) taskSelected;
		}

		if (optsTask == null || optsTask.locked)
			return;

		dialog.result = taskSelected;
		popup.dispose();

		synchronized (OptionsDialog.getLock(dialog)) {
			OptionsDialog.getLock(dialog).notify();
		}
	}

}

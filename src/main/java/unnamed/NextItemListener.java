package unnamed;

final class NextItemListener
		implements CommandListener {

	private final BaseDialog popup;
	private final OptionsDialog dialog;

	NextItemListener(OptionsDialog dialog, BaseDialog popup) {
		this.dialog = dialog;
		this.popup = popup;
	}

	/**
	 * The selection must be a Node, and a locked node is ignored. The result is stored before
	 * notify so the woken thread sees it; the menu's screen runs it once the menu is closed.
	 */
	public final void onEvent(Command ev) {
		Action selected = (Action) dialog.subList.getSelectedItem();
		Node node = null;

		if (selected != null && selected instanceof Node) {
			node = (Node) selected;
		}

		if (node == null || node.locked)
			return;

		dialog.result = selected;
		popup.dispose();

		synchronized (OptionsDialog.getLock(dialog)) {
			OptionsDialog.getLock(dialog).notify();
		}
	}

}

package unnamed;

final class DismissTask
		extends Action {

	private final BaseDialog dialog;

	DismissTask(String label, BaseDialog dialog) {
		super(label);
		this.dialog = dialog;
	}

	/**
	 * Finishing this action dismisses the dialog; the event is ignored.
	 */
	public final void onFinish(Command ev) {
		dialog.dispose();
	}
}

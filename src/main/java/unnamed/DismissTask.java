package unnamed;

final class DismissTask
		extends Action {

	private final BaseDialog screen;

	DismissTask(String string, BaseDialog screen) {
		super(string);
		this.screen = screen;
	}

	/**
	 * Finishing this action dismisses the screen; the event is ignored.
	 */
	public final void onFinish(Command ev) {
		screen.dispose();
	}
}

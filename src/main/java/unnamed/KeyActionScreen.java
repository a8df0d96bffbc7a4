package unnamed;

final class KeyActionScreen
		extends BaseDialog {

	/**
	 * Dismisses on action 2, or on 5 when the display is reversed, then always passes the key on.
	 */
	public final void onKeyPressed(int keyCode) {
		int action = DisplayManager.getInstance().getKeyAction(keyCode);

		if (!Localizer.getInstance().getDisplay().isRtl() && action == 2
				|| Localizer.getInstance().getDisplay().isRtl() && action == 5) {
			dispose();
		}

		super.onKeyPressed(keyCode);
	}
}

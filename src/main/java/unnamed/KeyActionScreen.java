package unnamed;

import javax.microedition.lcdui.Canvas;

final class KeyActionScreen
		extends BaseDialog {

	/**
	 * Dismisses on LEFT, or on RIGHT when the display is reversed, then always passes the key on.
	 */
	public final void onKeyPressed(int keyCode) {
		int action = DisplayManager.getInstance().getKeyAction(keyCode);

		if (!Localizer.getInstance().getDisplay().isRtl() && action == Canvas.LEFT
				|| Localizer.getInstance().getDisplay().isRtl() && action == Canvas.RIGHT) {
			dispose();
		}

		super.onKeyPressed(keyCode);
	}
}

/*
 * Refreshes the login screen's connect button whenever a command event or a field's text change
 * reaches it, through either listener interface.
 */
package unnamed;

final class ConnectCommandUpdater
		implements CommandListener, ItemListener {

	private final LoginScreen screen;

	ConnectCommandUpdater(LoginScreen screen) {
		this.screen = screen;
	}

	public final void onEvent(Command ev) {
		LoginScreen.refreshConnectButton(screen);
	}

	/**
	 * A field's text changed: the same refresh.
	 */
	public final void execute() {
		LoginScreen.refreshConnectButton(screen);
	}
}

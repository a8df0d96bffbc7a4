package unnamed;

final class ConnectCommandUpdater
		implements CommandListener, ItemListener {

	private final ContactListScreen2 screen;

	ConnectCommandUpdater(ContactListScreen2 screen) {
		this.screen = screen;
	}

	/**
	 * Ignores the event and asks the screen to refresh.
	 */
	public final void onEvent(Command ev) {
		ContactListScreen2.refreshConnectButton(screen);
	}

	/**
	 * A field's text changed: the same refresh.
	 */
	public final void execute() {
		ContactListScreen2.refreshConnectButton(screen);
	}
}

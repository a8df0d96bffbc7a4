package unnamed;

final class CommandListener2
		implements CommandListener {

	private final ContactListScreen2 screen;

	CommandListener2(ContactListScreen2 screen) {
		this.screen = screen;
	}

	/**
	 * Ignores the event and asks the screen to refresh.
	 */
	public final void onEvent(Command ev) {
		ContactListScreen2.refreshConnectButton(screen);
	}
}

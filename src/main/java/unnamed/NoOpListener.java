/*
 * Listener that ignores every event, used where a CommandListener is required but nothing should
 * happen.
 */
package unnamed;

final class NoOpListener
		implements CommandListener {

	public final void onEvent(Command ev) {

	}
}

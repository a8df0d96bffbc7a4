/*
 * Single-method callback through which listeners receive Command events.
 */
package unnamed;

public interface CommandListener {

	void onEvent(Command ev);
}

package unnamed;

/**
 * Notified when a component gains or loses focus.
 */
public interface ComponentListener {

	void focusGained(Component component);

	void focusLost(Component component);
}

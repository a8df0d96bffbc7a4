package unnamed;

/**
 * Notified when a component is added or removed.
 */
public interface ComponentListener {

	void focusGained(Component component);

	void focusLost(Component component);
}

package unnamed;

/**
 * Notified when a component is added or removed.
 */
public interface ComponentListener {

	void onComponentAdded(Component component);

	void onComponentRemoved(Component component);
}

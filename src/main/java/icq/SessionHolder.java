package icq;

/**
 * Holds an ImEngine instance.
 */
public final class SessionHolder {

	/// WIM session object for further reference
	public ImEngine client;

	/// pending request
	Object pendingRequest;

	/// notified when the engine closes
	public Object lock;

	public SessionHolder() {
		super();
		// Every holder creates its own new ImEngine, and no request starts out pending.
		client = new ImEngine();
		pendingRequest = null;
	}

}

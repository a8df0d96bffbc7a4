package unnamed;

/**
 * Event with a source and an optional code; the code is -1 when none is given. getAction
 * returns null unless the source is an Action.
 */
public final class Command {

	private boolean consumed;
	private Object source;
	private int code = -1;

	public Command(Object source) {
		this.source = source;
	}

	public Command(Object source, int code) {
		this.source = source;
		this.code = code;
	}

	public final Object getSource() {
		return source;
	}

	public final int getCode() {
		return code;
	}

	public final Action getAction() {
		if (source instanceof Action) {
			return (Action) source;
		}

		return null;
	}

	public final void consume() {
		consumed = true;
	}

	public final boolean isConsumed() {
		return consumed;
	}
}

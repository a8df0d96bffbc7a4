package icq;

public final class ContactGroup {

	// group name
	public String name;
	// label
	public String label;

	// enabled flag
	private boolean enabled;

	/**
	 * New groups start enabled.
	 */
	ContactGroup(String name, String label) {
		this.name=name; this.label=label;
		this.enabled = true;
	}

	public final void setEnabled(boolean en)
	{
		this.enabled = en;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

}

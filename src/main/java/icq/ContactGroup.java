package icq;

public final class ContactGroup {

	// group name
	public String name;
	// label
	public String network;

	// enabled flag
	private boolean expanded;

	/**
	 * New groups start enabled.
	 */
	ContactGroup(String name, String label) {
		this.name=name; this.network=label;
		this.expanded = true;
	}

	public final void setExpanded(boolean en)
	{
		this.expanded = en;
	}

	public final boolean isExpanded()
	{
		return this.expanded;
	}

}

package icq;

public final class ContactGroup {

	// group name
	public String name;
	// network
	public String network;

	// expanded flag
	private boolean expanded;

	/**
	 * New groups start expanded.
	 */
	ContactGroup(String name, String network) {
		this.name=name; this.network=network;
		this.expanded = true;
	}

	public final void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public final boolean isExpanded()
	{
		return this.expanded;
	}

}

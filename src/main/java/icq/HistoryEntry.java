package icq;

/**
 * History entry. Created as empty instance!
 *
 */
public final class HistoryEntry {

	public String contactId; // UIN
	public boolean incoming = true;
	public String text;
	public long timestamp=0;

	/**
	 * Text fields start out empty rather than null, and every new entry defaults to incoming.
	 */
	public HistoryEntry() {
		this.contactId = "";
		this.text = "";
	}
}

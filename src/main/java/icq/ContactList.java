package icq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ContactList
{
// members

	/** contacts are stored in hashtable with UIN as key */
	private Hashtable contactsById = new Hashtable();

	// group records - to check if group is collapsed - key group name
	Hashtable groups = new Hashtable();

	private Vector groupOrder=new Vector();



	String filter = "";
	int sortMode = 1; // 0=by name, otherwise by status
	boolean onlineOnly = false;

	/**
	 * constructor
	 */
	public ContactList()
	{

	}

	public final void clear()
	{
		contactsById.clear();
		groups.clear();
		groupOrder.removeAllElements();
	}


	public final Contact getContact(String uin)
	{
		Contact c = null;
		if (contactsById.containsKey(uin))
		{
			c = (Contact) contactsById.get(uin);
		}
		return (c);
	}

	public final void putContact(String id, Contact c)
	{
		contactsById.put(id, c);
	}

	public final void removeContact(String id)
	{
		if (contactsById.containsKey(id))
			contactsById.remove(id);
	}

	public final int countVisibleFor(String group)
	{
		int count = 0;
		// A contact is counted when its search name starts with the lowercased filter, so
		// getSearchName is assumed to be lowercase already.
		String lowerFilter = filter.toLowerCase();
		for (Enumeration enumer = contactsById.elements(); enumer.hasMoreElements(); )
		{
			Contact contact = (Contact) enumer.nextElement();
			// A null group counts the contacts of every group, registered or not.
			if ((group == null || group.equals(contact.getGroup())) && contact.getSearchName().startsWith(lowerFilter) && isVisible(contact))
				count++;
		}
		return count;
	}

	public final void addGroup(ContactGroup record)
	{
		String name=record.name;
		// Adding a name that already exists replaces the table entry and keeps its place in
		// groupOrder.
		if (this.groups.put(name,record ) == null)
			this.groupOrder.addElement(name);
	}

	public final boolean allGroupsCollapsed()
	{
		ContactGroup cg;
		for (Enumeration eg = groups.elements(); eg.hasMoreElements(); )
		{
			cg = (ContactGroup)eg.nextElement();
			if (cg.isExpanded())
			 return false;
		}
		return true;
	}

	public final boolean hasUnreadMessage()
	{
		boolean unread=false;
		int size=contactsById.size();
		Enumeration enumer=contactsById.elements();
		for (int i=0; i<size;i++)
		{
			Contact contact=(Contact)enumer.nextElement();
			// The loop does not stop at the first match, so it always runs over the whole table.
			if (contact.getEffectiveStatus()==0) unread=true;
		}
		return unread;
	}


	// bring list into sorted order by full, filtered, online names
	// group record = any record that is a grouping. Else it's a normal contact.
	public final Contact[] getVisibleItems(boolean grouped)
	{
		int total = 0;

		int size = groups.size();
		ContactGroup group;
		for (Enumeration e = groups.elements(); e.hasMoreElements(); )
		{
			group = (ContactGroup) e.nextElement();
			// In grouped mode, contacts in collapsed groups are not counted, because those groups
			// show only their header.
			if (grouped && group.isExpanded()) // real contacts only if groups expanded
				total += countVisibleFor(group.name);
		}
		if (!grouped) // every contact, whatever its group
			total = countVisibleFor(null);
		int headerCount = (grouped ? size : 0);
		// The array length has to match exactly the number of entries filled in below, or slots
		// are left null or the index overflows.
		Contact[] contacts = new Contact[total + headerCount];

		// sort all contacts into visible natural sort order
		Enumeration enumer = contactsById.elements();
		Contact[] sorted = new Contact[contactsById.size()];
		for (int p = 0; enumer.hasMoreElements(); )
		{
			Contact c = (Contact) enumer.nextElement();
			sorted[p++] = c;
		}
		// This is a selection sort in O(n²), ordering by search name when sortMode is 0 and
		// otherwise by ascending effective status.
		if (sortMode == 0)
		{
			for (int c = 0; c < sorted.length - 1; c++)
			{ // for each element
				int m = c;
				for (int i = c + 1; i < sorted.length; i++)
				{ // searching for least element
					if (sorted[m].getSearchName().compareTo(sorted[i].getSearchName()) > 0)
						m = i;
				}
				if (m != c)
				{ // if least element is not yet on right place
					Contact x = sorted[c];
					sorted[c] = sorted[m];
					sorted[m] = x; // swap
				}
			}
		}
		else
		{ // sort by online status
			for (int c = 0; c < sorted.length - 1; c++)
			{
				int m = c;
				for (int i = c + 1; i < sorted.length; i++)
				{
					if (sorted[m].getEffectiveStatus() > sorted[i].getEffectiveStatus()) m = i;
				}
				if (m != c)
				{
					Contact x = sorted[c];
					sorted[c] = sorted[m];
					sorted[m] = x;
				}
			}
		}
		// fill entries in order
		int index = 0;
		String lowerFilter = filter.toLowerCase();
		if (grouped) // only add group records
		{
			// for every group add group record
			String groupName;
			// Headers follow insertion order through groupOrder, not the hashtable's order; every
			// name in it must still be present in groups.
			for (int b = 0, r = groupOrder.size(); b < r; b++)
			{
			    groupName = (String)groupOrder.elementAt(b);
				ContactGroup groupRecord =(ContactGroup)groups.get(groupName);
				int headerStatus = 11;
				if (groupRecord.isExpanded()) headerStatus = 12;
				// Header records are Contacts whose id is Y or N to show whether the group is
				// expanded, and whose status is 12 when expanded and 11 when collapsed.
				Contact header = new Contact(groupRecord.name, (groupRecord.isExpanded() ? "Y" : "N"), groupRecord.name, headerStatus, groupRecord.network);
				contacts[index++] = new Contact(header);
				if (headerStatus == 12)
				{
					// for every contact in group add contact
					for (int k = 0; k < sorted.length; k++)
					{
						Contact ci = sorted[k];
						if (groupRecord.name.equals(ci.getGroup()) && ci.getSearchName().startsWith(lowerFilter) && isVisible(ci))
						{
							contacts[index++] = new Contact(ci);
						}
					}
				}
			}
		}
		else
			// don't add group records - just make them friendly names
		{
			for (int k = 0; k < sorted.length; k++)
			{
				Contact ci = sorted[k];
				if (ci.getSearchName().startsWith(lowerFilter) && isVisible(ci))
					contacts[index++] = new Contact(ci);
			}
		}
		return contacts;
	}


	private boolean isVisible(Contact c)
	{
		// A contact with no network is shown when onlineOnly is off, or when its status is below
		// 5. A Facebook contact is shown when its status is 1 or 7, or when it has an unread message.
		return (c.network==null)&&((onlineOnly && c.getEffectiveStatus() < 5) || !onlineOnly)
										|| (c.isFacebook() && (c.getEffectiveStatus()==1 || c.getEffectiveStatus()==7 || c.unread));
	}





}

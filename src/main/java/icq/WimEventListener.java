package icq;

import unnamed.Level;
import unnamed.WimListener;

final class WimEventListener extends WimListener
{

	private final ImEngine client;
	WimEventListener(ImEngine client)
	{
		this.client = client;
	}

	public final void onDisconnected(int result)
	{
		ImEngine.getLog(client).logMessage(Level.ERROR,
								new StringBuffer().append(
									"WIMEvent::onDisconnected result=").
								append(result).toString());
		// The auto-connect setting is switched off before anything else.
		client.settings.autoConnect=false;
		client.contacts.clear();
		client.eventFetcher.stopFetching();
		// Reconnect is offered only when the state was 3 and the user confirms dialog 5; every
		// other path just resets to state 0.
		if ((client.state==3) && (client.view.confirm(5, "", "")))
		{
			client.view.updateScreen();
			// reconnect
			client.uiListener.login(ImEngine.getUin(client), ImEngine.getPassword(client));
			// The state is reset after the login call, so whatever state login sets here is
			// overwritten with 0.
			client.state=0;
		}
		else
		{
			client.state = 0;
			client.view.updateScreen();
		}
	}

	public final void onContact(String group, String aimId, String nick,
								String state, String statusMsg, String service,
								boolean aol)
	{
		ImEngine.getLog(client).logMessage(Level.DEBUG, new StringBuffer().append(
			"WIMEvent::OnContact  aimId=").append(aimId).
			append(" DisplayId=").append(nick).append(" state=").
			append(state).append(" statusMsg=").append(statusMsg).
			append(" service="). append(service == null ? "null" : service).
			append(" AOL=").append(aol).
			append(" Group=").append(group == null ? "null" : group).toString());
		// if aimId AND group equals null -> sync is over
		if (group == null && aimId == null)
		{
			// An event with both group and aimId null marks the end of the contact sync, so event
			// 7 is fired with no payload.
			client.eventQueue.enqueue(7,null);
		}
		else
		{
			// add contact to contact list
			Contact contact = new Contact(group,aimId,nick,state,service);
			contact.aol=aol;
			// Only the status message is carried in the details record; every other field stays
			// null.
			contact.details=new MessageRecord(null,null,null,null,null,null,null,statusMsg,0);
			client.eventQueue.enqueue(5, contact);
		}
	}

	public final void onMessage(String sender, String text, long timestamp)
	{
		ImEngine.getLog(client).logMessage(Level.INFO, new StringBuffer().append(
				"WIMEvent::onIM sender=").append(sender).toString());

		// call client event callback
		HistoryEntry entry=new HistoryEntry();
		entry.contactId=sender;
		entry.incoming=true;
		entry.text=text;
		entry.timestamp=timestamp;
		client.eventQueue.enqueue(2,entry);
	}

	public final void onSearchResult(int size, int start, Object resultArray,int searchTotal)
	{
		ImEngine.getLog(client).logMessage(Level.INFO,
								new StringBuffer().append(
									"WIMEvent::onSearchResult size= ").append(
									size).append(" start=").append(start).
								append(" total=").append(searchTotal).toString());
		// The result object must be a Contact array holding at least size entries, or the cast or
		// the copy loop throws.
		Contact[] found = (Contact[]) resultArray;
		Contact[] copies = new Contact[size]; // copy of the result array
		for (int i = 0; i < size; i++)
		{
			// Each contact is copied, so the view never holds the protocol's own instances.
			copies[i] = new Contact(found[i]);
		}
		client.view.searchScreen.showResults(copies, start,searchTotal);
	}

	public final void onUserAdded(String id, String authMsg)
	{
		ImEngine.getLog(client).logMessage(Level.INFO,
								new StringBuffer().append(
									"WIMEvent::onUserAdded id= ").append(id).
								toString());

		Contact contact = client.contacts.getContact(id);
		// A contact that is already known and blocked gets no authorization prompt.
		if (contact != null && contact.blocked) return;
		ImEngine.setUin(client, client.protocol.getUin());

		// don't ask if the id is blocked
		int blockedCount = ImEngine.getBlockedIds(client).length;
		for (int i = 0; i < blockedCount; i++)
		{
			// The blocked ids are fetched again on every pass, and any id present in them
			// stops the prompt.
			if (id.equals(ImEngine.getBlockedIds(client)[i])) return;
		}
		// get friendly name once
		MessageRecord info = client.protocol.getMemberInfo(id);
		String friendly = null;
		if (info != null)
		{
			// The record's friendly name is used only when it is non-empty; otherwise the raw id
			// is shown.
			String name = info.friendlyName; // get messagerecord
			if (name != null && name.length() > 0)
			{
				friendly = name;
			}
		}
		// ask user
		if (client.view.confirm(2, friendly != null ? friendly : id, authMsg))
		{
			// AUTORIZED - accept as buddy
			client.protocol.addBuddy(id, "General", " ", 2);
			// The buddy is updated twice, first with mode 2 and then with mode 0, and only after
			// that is it added to the view.
			client.protocol.addBuddy(id, "General", " ", 0);
			client.view.updateContactStatus(id, null, 0);
		}
		else if (client.view.confirm(4, friendly != null ? friendly
														 : id, ""))
		{
			// DENIED - deny as buddy
			client.protocol.setPermitDeny(id, true);
		}

	}

}

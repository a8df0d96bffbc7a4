/*
 * Supplies the history screen with a contact's saved messages, held in a Vector, together with a
 * selection index. requestHistory shows a loading label and replaces the Vector with the results
 * the client history returns for a uin. getItem and getSize read that Vector.
 */
package unnamed;

import java.util.Vector;

public final class MessageList
    implements ItemSource
{

    public MessageList(HistoryScreen historyScreen)
    {
        this.historyScreen = historyScreen;
        messages = new Vector();
        listeners = new Vector();
        clear();
    }

    public final void clear()
    {
        // Empties the current Vector in place.
        messages.setSize(0);
    }

    /**
     * Shows a loading label and loads the contact's saved history from the engine into the
     * list.
     */
    public final void requestHistory(String uin)
    {
        HistoryScreen.getStatusLabel(historyScreen).setText((new StringBuffer()).append(Localizer.getInstance().localize("Loading", "Loading")).append("...").toString());
        // The returned Vector replaces the list instead of being copied into it, and the index is
        // left as it was.
        messages = HistoryScreen.getSession(historyScreen).client.history.findByContact(uin);
    }

    public final Object getItem(int i)
    {
        return messages.elementAt(i);
    }

    public final int getSize()
    {
        return messages.size();
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final void addListener(ItemListener listener)
    {
        listeners.addElement(listener);
    }

    public final void removeListener(ItemListener listener)
    {
        listeners.removeElement(listener);
    }

    public final void addSink(ItemObserver observer)
    {
    }

    public final void removeSink(ItemObserver observer)
    {
    }

    /**
     * Gives other classes in the package direct access to the list's Vector.
     */
    static Vector getMessages(MessageList list)
    {
        return list.messages;
    }

    private final HistoryScreen historyScreen;
    private Vector messages;
    private Vector listeners;
    private int index;
}

package unnamed;

import java.util.Vector;

/**
 * Item source for the history screen. It holds the loaded messages and a selected index; sinks are
 * accepted but ignored.
 */
public final class MessageList
    implements ItemSource
{

    public MessageList(HistoryScreen connHandler)
    {
        historyScreen = connHandler;
        messages = new Vector();
        listeners = new Vector();
        clear();
    }

    public final void clear()
    {
        // Setting the size to 0 empties the vector but keeps its capacity.
        messages.setSize(0);
    }

    /**
     * Shows a loading label and loads the contact's saved history from the engine into the
     * list.
     */
    public final void requestHistory(String uin)
    {
        HistoryScreen.getStatusLabel(historyScreen).setText((new StringBuffer()).append(Localizer.getInstance().localize("Loading", "Loading")).append("...").toString());
        messages = HistoryScreen.getSession(historyScreen).client.history.findByContact(uin);
    }

    public final Object getItem(int messageIndex)
    {
        return messages.elementAt(messageIndex);
    }

    public final int getSize()
    {
        return messages.size();
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int newIndex)
    {
        index = newIndex;
    }

    public final void addListener(ItemListener aItemListener)
    {
        listeners.addElement(aItemListener);
    }

    public final void removeListener(ItemListener aItemListener)
    {
        listeners.removeElement(aItemListener);
    }

    public final void addSink(ItemObserver aItemObserver)
    {
    }

    public final void removeSink(ItemObserver aItemObserver)
    {
    }

    /**
     * Exposes the live vector itself, so callers fill the list in place.
     */
    static Vector getMessages(MessageList theList)
    {
        return theList.messages;
    }

    private final HistoryScreen historyScreen;
    private Vector messages;
    private Vector listeners;
    private int index;
}

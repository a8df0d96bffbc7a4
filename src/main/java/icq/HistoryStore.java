/*
 * Keeps chat history entries in memory: load appends entries read from record storage, and
 * findByContact picks out those of one contact.
 */
package icq;

import java.util.Vector;

import unnamed.Level;
import unnamed.RecordStorage;

public final class HistoryStore {

    /** vector holding all History entries */
    Vector entries = new Vector();
    Log log = Log.getInstance();
    
    public final Vector findByContact(String id)
    {
        Vector ret=new Vector();
        for (int i = 0; i < entries.size(); i++)
        {
            HistoryEntry e=(HistoryEntry)entries.elementAt(i);
            // A compareTo result of 0 means an exact string match; the returned vector holds the
            // same entry objects held in entries.
            if (e.contactId.compareTo(id)==0)
                ret.addElement(e);
        }
        return ret;
    }
    /** loads the history entries from RMS */
    public final void load() {
        // read from RMS
        RecordStorage rs = new RecordStorage();
        String numStr = (String)rs.load("History_num");
        log.logMessage(Level.INFO,"History::ReadFromRMS - loading History_num=" + numStr);
        int num=0;
        try
        {
            // A missing or non-numeric count leaves num at 0, so no entries are loaded.
            num=Integer.parseInt(numStr);
        } catch (Exception e) { };

        for (int i = 0; i < num; i++)
        {
            HistoryEntry entry = rs.loadHistory("History" + i);
            log.logMessage(Level.DEBUG,"History::ReadFromRMS - loading TF=" + entry.contactId);
            // put to vector
            entries.addElement(entry);
        }
    }

}

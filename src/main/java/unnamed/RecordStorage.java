/*
 * Stores data in MIDP record stores named by the caller. save and load keep one string per store
 * in the record whose id equals the record count, using the platform default encoding. saveHistory
 * replaces a store with four records (contact id and text in UTF-8, the timestamp as decimal
 * digits, and a one-byte flag), which loadHistory reads back by ids 1 to 4. Record-store failures
 * are logged and the store closed through close rather than passed to the caller.
 */
package unnamed;

import icq.HistoryEntry;
import icq.Log;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Persists strings and history entries in record stores.
 *
 */

public final class RecordStorage {
    private Log log;


    public RecordStorage() {
        log = Log.getInstance();
    }
    /**
     * A store that is already gone is skipped silently; other failures are logged and the loop
     * moves on to the next name.
     */
    public final void deleteAll() {
        String[] names = RecordStore.listRecordStores();
        // The listing is null while the application has no record stores.
        for(int i = 0; names != null && i!=names.length; i++) {
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch(RecordStoreNotFoundException ex) {
            } catch(RecordStoreException ex) {
                log.logMessage(Level.WARN,"Storage::DeleteAll index "+i+" exeption "+ex);
            }
        }
    }

    public final void save(String entryName,Object newData) {
        if(entryName==null || newData==null) {
            log.logMessage(Level.ERROR,"Storage::Save name "+entryName+" data "+newData);
            return;
        }
        // The cast is outside the try, so data of any type other than String throws
        // ClassCastException to the caller.
        String data = (String)newData;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(entryName,true);
            byte[] bytes = data.getBytes();
            // The record count serves as the record id: an empty store gets its first record (id
            // 1), and a store holding one record has record 1 overwritten.
            int id = store.getNumRecords();
            if(id==0) {
                store.addRecord(bytes,0,bytes.length);
            } else {
                store.setRecord(id,bytes,0,bytes.length);
            }
            store.closeRecordStore();
        } catch(Exception ex) {
            log.logError(Level.ERROR,"Storage::Save name "+entryName+" data "+data,ex);
            close(store);
        }
    }

    public final Object load(String entryName) {
        String text = null;
        RecordStore store = null;
        try {
            // A missing store is not created; its RecordStoreNotFoundException is ignored and null
            // is returned.
            store = RecordStore.openRecordStore(entryName,false);
            int recordID = store.getNumRecords();
            // An existing but empty store has count 0, so record 0 is requested and the exception
            // is logged; the store is closed and null is returned.
            byte[] record = store.getRecord(recordID);
            // A record with no data yields null here, which also leaves the result null.
            if(record!=null) {
                text = new String(record);
            }
            store.closeRecordStore();
        } catch(RecordStoreNotFoundException ex) {
        } catch(RecordStoreException ex) {
            log.logError(Level.WARN,"Storage::Load name "+entryName,ex);
            close(store);
        }
        return text;
    }

    public final void saveHistory(String entryName,HistoryEntry h) {
        RecordStore store = null;
        try {
            // Deleting first makes the new store receive ids 1 to 4 in order, as loadHistory
            // expects; a failed delete, such as for a missing store, is ignored.
            try {
                RecordStore.deleteRecordStore(entryName);
            } catch(Exception ex) {}
            store = RecordStore.openRecordStore(entryName,true);
            byte[] bytes = h.contactId.getBytes("utf-8");
            int id = store.addRecord(bytes,0,bytes.length);
            log.logMessage(Level.DEBUG,"Storage::SaveHistory - id="+id+" ToFrom="+h.contactId);
            bytes = h.text.getBytes("utf-8");
            id = store.addRecord(bytes,0,bytes.length);
            log.logMessage(Level.DEBUG,"Storage::SaveHistory - id="+id+" Message="+h.text);
            bytes = String.valueOf(h.timestamp).getBytes();
            store.addRecord(bytes,0,bytes.length);
            // The timestamp array is reused for the flag: its first byte becomes 'b' for incoming
            // or 'a' otherwise and only that byte is stored; a decimal timestamp has at least one
            // character, so index 0 exists.
            bytes[0] = 'a';
            if(h.incoming) bytes[0] = 'b';
            store.addRecord(bytes,0,1);
            store.closeRecordStore();
        } catch(Exception ex) {
            log.logError(Level.WARN,"Storage::SaveHistory - Exception in save",ex);
            close(store);
        }
    }

    public final HistoryEntry loadHistory(String entryName) {
        // After a failure the entry is returned with the fields read before it and the rest at
        // their defaults.
        HistoryEntry h = new HistoryEntry();
        RecordStore store = null;
        try {
            // A missing name is not created; the empty entry is returned.
            store = RecordStore.openRecordStore(entryName,false);
            int count = store.getNumRecords();
            log.logMessage(Level.DEBUG,"Storage::LoadHistory - recordnum="+count);
            byte[] bytes = store.getRecord(1);
            h.contactId = new String(bytes,"utf-8");
            log.logMessage(Level.DEBUG,"Storage::LoadHistory - ToFrom="+h.contactId);
            bytes = store.getRecord(2);
            h.text = new String(bytes,"utf-8");
            log.logMessage(Level.DEBUG,"Storage::LoadHistory - Message"+h.text);
            bytes = store.getRecord(3);
            try {
                // A record that does not parse leaves the timestamp at its default.
                h.timestamp = Long.parseLong(new String(bytes));
            } catch(Exception ex) {}
            log.logMessage(Level.DEBUG,"Storage::LoadHistory - TimeStamp");
            bytes = store.getRecord(4);
            // Any flag byte other than 'a' reads as incoming.
            h.incoming = true;
            if(bytes[0]=='a') {
                h.incoming = false;
            }
            log.logMessage(Level.DEBUG,"Storage::LoadHistory - incoming");
            store.closeRecordStore();
        } catch(Exception ex) {
            log.logError(Level.WARN,"Storage::LoadHistory - Exception in read",ex);
            close(store);
        }
        return h;
    }

    /**
     * Closes a store that an exception left open, so that it can be deleted later.
     */
    private void close(RecordStore store) {
        if(store!=null) {
            try {
                store.closeRecordStore();
            } catch(RecordStoreException ex) {}
        }
    }
}

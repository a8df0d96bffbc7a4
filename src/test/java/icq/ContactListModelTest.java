package icq;

import static org.junit.Assert.*;

import org.junit.Test;

/** The contact list's rows, with and without group headers. */
public class ContactListModelTest {

    @Test
    public void listsEveryContactOnceWhateverItsGroup() {
        ContactList list = new ContactList();
        Contact bob = new Contact("Friends", "100002", "Bob", 1L, null);
        bob.details = new MessageRecord("Bob", "", "", "100002", "", "", "", "Can we fix it?", 0);
        list.putContact("100002", bob);
        // no group registered yet
        assertEquals(1, list.getVisibleItems(false).length);
        // the same group registered twice
        list.addGroup(new ContactGroup("Friends", null));
        // The same group name is registered twice; it must still produce a single header row.
        list.addGroup(new ContactGroup("Friends", null));
        Contact[] rows = list.getVisibleItems(true);
        // Two rows are one header and Bob, showing that the duplicate group did not list him
        // twice.
        assertEquals(2, rows.length);
        // Bob's status message comes from his details record.
        assertEquals("Can we fix it?", rows[1].getStatusMessage());
    }
}

/*
 * Drives the emulated client through App, signed in as 100001, and reads the list through
 * App.rows, which joins the visible group and contact rows with commas. Each test starts a fresh
 * client with App.startNew, and the @After hook stops it, so no screen state carries over between
 * tests. Presence, blocks and buddies are checked on the service side through App.stub.service().
 * Peer signs in as a second user and causes the changes the list must reflect.
 */
package unnamed;

import static org.junit.Assert.*;

import imstub.Peer;
import org.junit.After;
import org.junit.Test;
import testkit.Emu;

public class ContactListTest {

    @After
    public void stop() {
        App.stop();
    }

    @Test
    public void groupsCollapseHideSortAndFilter() throws Exception {
        App.startNew();
        // login returns the contact list screen; with all groups expanded each group heads its
        // members, so Bob sits under Friends and Mum under Family.
        ContactListScreen list = App.login("100001", "alice123");
        assertEquals("Friends,Bob,Family,Mum", App.rows(list));

        // a submenu's Cancel, then the menu's: the options menu answers keys again
        App.menu("View");
        // The first Cancel closes the View submenu and the second the options menu, leaving the
        // list current; the collapse below then checks that the menu still takes keys.
        App.key(Emu.SOFT_RIGHT);
        App.key(Emu.SOFT_RIGHT);
        assertSame(list, App.current());
        App.menu("View", "CollapseGroups");
        assertEquals("Friends,Family", App.rows(list));
        App.menu("View", "ExpandGroups");
        assertEquals("Friends,Bob,Family,Mum", App.rows(list));

        // menu returns the label of the item it chose, numbered by its place in the submenu.
        assertEquals("4. Hide groups", App.menu("View", "HideGroups"));
        assertEquals("Bob,Mum", App.rows(list));
        App.menu("View", "ShowGroups");

        // the search filter typed on the list: 6 is "m" (multi-tap "Mno")
        Emu.keys("6");
        // Lets the typed key take effect; with "m" as the filter the group rows stay, while Mum is
        // the only contact that matches.
        App.settle();
        assertEquals("Friends,Family,Mum", App.rows(list));
        App.key(-8); // clear
        assertEquals("Friends,Bob,Family,Mum", App.rows(list));
    }

    @Test
    public void presenceOfOthersAndOwnStatus() throws Exception {
        App.startNew();
        Peer peer = new Peer();
        peer.login("100002", "bob123");
        App.login("100001", "alice123");
        icq.Contact bob = App.engine().contacts.getContact("100002");
        // The expected codes follow the waits' labels: 1 while online, 5 once the peer logs out
        // and 2 when away.
        assertEquals(1, bob.status); // online in the list at sign-in
        peer.logout();
        App.until("Bob offline", () -> bob.status == 5);
        peer.login("100002", "bob123");
        App.until("Bob online", () -> bob.status == 1);
        peer.setState("away");
        peer.setStatus("Out for lunch");
        App.until("Bob away with his message", () -> bob.status == 2 && "Out for lunch".equals(bob.getStatusMessage()));

        // Each own-status item maps to a presence word on the service: Busy to occupied, Invisible
        // to offline and Available to online.
        App.menu("MyStatus", "Busy");
        assertEquals("occupied", App.stub.service().presence("100001"));
        App.menu("MyStatus", "Invisible");
        assertEquals("offline", App.stub.service().presence("100001"));
        App.menu("MyStatus", "Available");
        assertEquals("online", App.stub.service().presence("100001"));
        assertEquals("Online", App.view().getStatusText());
        peer.logout();
    }

    @Test
    public void blockUnblockAndDeleteAfterConfirmation() throws Exception {
        App.startNew();
        ContactListScreen list = App.login("100001", "alice123");
        // One step down moves focus from the Friends row to Bob, the contact the Contact menu then
        // acts on.
        App.key(Emu.DOWN);
        App.menu("Contact", "Block");
        App.key(Emu.SOFT_RIGHT); // OK
        App.until("Bob blocked", () -> App.stub.service().blocks("100001").contains("100002"));
        App.menu("Contact", "UnBlock");
        App.until("Bob unblocked", () -> !App.stub.service().blocks("100001").contains("100002"));

        App.menu("Contact", "Delete");
        App.key(Emu.SOFT_LEFT); // Cancel
        assertEquals("Friends,Bob,Family,Mum", App.rows(list));
        App.menu("Contact", "Delete");
        App.key(Emu.SOFT_RIGHT);
        App.until("Bob deleted", () -> App.rows(list).equals("Friends,Family,Mum"));
        // The service lists buddies as group/number, so Bob's entry was Friends/100002.
        assertFalse(App.stub.service().buddies("100001").contains("Friends/100002"));
    }

    @Test
    public void authorizationRequestsAcceptedOrDenied() throws Exception {
        App.startNew();
        ContactListScreen list = App.login("100001", "alice123");
        Peer carol = new Peer();
        carol.login("100003", "carol123");
        carol.requestAuthorization("100001", "Hi, it's Carol");
        assertTrue(App.alertText().endsWith("Carol"));
        App.key(Emu.SOFT_RIGHT); // Add
        App.until("Carol added", () -> App.rows(list).contains("Carol"));
        // Accepting the request puts the requester into the General group.
        assertTrue(App.stub.service().buddies("100001").contains("General/100003"));

        Peer bob = new Peer();
        bob.login("100002", "bob123");
        bob.requestAuthorization("100001", "");
        App.alertText();
        // Block, then OK on the confirmation; a request with an empty message still raises the
        // alert.
        App.key(Emu.SOFT_LEFT); // Block
        App.key(Emu.SOFT_RIGHT); // OK, block him
        App.until("Bob blocked", () -> App.stub.service().blocks("100001").contains("100002"));
    }
}

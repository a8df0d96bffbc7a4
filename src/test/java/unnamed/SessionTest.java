/*
 * Puts the client in the background, has Bob send a message while it is there, then exits and
 * checks that the session ended and the history was stored. keepHistory is set before login so the
 * incoming message is recorded.
 */
package unnamed;

import static org.junit.Assert.*;

import icq.ICQMidlet;
import org.junit.After;
import org.junit.Test;
import testkit.Emu;

/** Exits: the last test of its JVM, which the ended MIDlet's display leaves unusable. */
public class SessionTest {

    @After
    public void stop() {
        App.stop();
    }

    @Test
    public void backgroundThenExitEndsTheSessionAndStoresHistory() throws Exception {
        App.startNew();
        icq.Settings.getInstance().keepHistory = true;
        App.login("100001", "alice123");
        App.menu("Background");
        assertTrue(App.engine().background);
        // The Background menu item asks the platform once to move to the background.
        assertEquals(1, Emu.backgroundRequests());
        imstub.Peer bob = new imstub.Peer();
        bob.login("100002", "bob123");
        bob.sendIM("100001", "Still there?");
        App.until("the message kept", () -> App.engine().history.findByContact("100002").size() == 1);
        App.menu("Exit");
        App.screen(ExitPrompt.class);
        // Emu.key is used here because no screen follows the MIDlet's end.
        Emu.key(Emu.SOFT_LEFT); // Yes (the MIDlet ends: nothing more is shown)
        App.until("ended", () -> ICQMidlet.instance == null);
        // No sessions left shows that exiting signed the user out; a History_num of 1 matches the
        // one message kept.
        assertEquals(0, App.stub.service().sessions("100001"));
        assertEquals("1", new RecordStorage().load("History_num"));
    }
}

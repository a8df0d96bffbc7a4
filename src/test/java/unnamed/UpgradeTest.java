package unnamed;

import static org.junit.Assert.*;

import icq.ICQMidlet;
import org.junit.Test;
import testkit.Emu;

/** The upgrade ends the MIDlet, which leaves its display unusable to the rest of the JVM. */
public class UpgradeTest {

    @Test
    public void newerVersionOffersTheUpgrade() throws Exception {
        App.startNew();
        App.stub.setLatestVersion("1.0.0");
        // When the latest version equals the current one, login proceeds without an upgrade
        // dialog.
        App.login("100001", "alice123"); // the current version: no dialog
        App.stop();
        App.startNew();
        App.stub.setLatestVersion("2.0.0");
        App.signIn("100001", "alice123");
        // The localized text holds a literal backslash-n, which the alert shows as a line break.
        assertEquals(Localizer.getInstance().localize("UpgradeMsg", null).replace("\\n", "\n"), App.alertText());
        // Press and release one by one: the MIDlet ends, so no screen follows to wait for.
        Emu.press(Emu.SOFT_RIGHT); // OK
        Emu.release(Emu.SOFT_RIGHT);
        App.until("the download opened and the MIDlet ended", () -> ICQMidlet.instance == null
                && Emu.platformRequests().contains("http://localhost:8090/download/2.0.0"));
    }
}

package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import testkit.Emu;

public class StartAndLoginTest {

    @org.junit.After
    public void stop() {
        App.stop();
    }

    @Test
    public void firstStartShowsLicenceThenLogsInAndReusesTheStoredLoginNextTime() throws Exception {
        File rms = Files.createTempDirectory("rms").toFile();
        App.start(rms);
        App.screen(HelpScreen.class);
        App.key(Emu.SOFT_LEFT);
        ContactListScreen2 login = App.screen(ContactListScreen2.class);
        assertEquals("", ContactListScreen2.getUinBox(login).getText());

        // a wrong password: the error dialog, then the login screen again
        ContactListScreen2.getUinBox(login).setText("100001");
        ContactListScreen2.getPasswordBox(login).setText("wrong");
        ContactListScreen2.refreshConnectButton(login);
        App.key(Emu.SOFT_LEFT);
        assertEquals(Localizer.getInstance().localize("LoginError2", null), App.alertText());
        App.key(Emu.SOFT_LEFT);
        login = App.screen(ContactListScreen2.class);

        ContactListScreen2.getSavePasswordBox(login).setChecked(true);
        ContactListScreen2.getAutoConnectBox(login).setChecked(true);
        ContactListScreen list = App.login("100001", "alice123");
        // the connecting screen was shown with its animation
        assertNotNull(App.view().progressScreen.flowerAnimation);
        assertEquals("Alice", App.view().loginUin);
        assertEquals("Online", App.view().getAccountName());
        String token = App.engine().protocol.authToken;
        // the first run's install report (at start, and with the number after the login)
        assertTrue(App.stub.reports().get(1), App.stub.reports().get(1).endsWith("STAGE=4&UN=100001"));

        // the next start: no licence; the stored login signs in by itself with the stored token
        App.engine().close();
        App.start(rms);
        App.until("signed in", () -> App.engine().state == 3);
        App.screen(ContactListScreen.class);
        assertEquals(token, App.engine().protocol.authToken);
        assertEquals(1, App.stub.service().sessions("100001"));
    }

    @Test
    public void lostConnectionOffersToSignInAgain() throws Exception {
        App.startNew();
        App.login("100005", "pas&w=+d");
        App.stub.setAnswering(false);
        assertEquals(Localizer.getInstance().localize("ErrorDisconnect", null), App.alertText());
        App.stub.setAnswering(true);
        App.key(Emu.SOFT_RIGHT); // Reconnect
        App.until("signed in again", () -> App.engine().state == 3);
        App.screen(ContactListScreen.class);
    }

}

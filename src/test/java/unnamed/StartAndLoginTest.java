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
        // A directory of its own, so the first start shows the licence and the later starts share
        // its storage.
        File rms = Files.createTempDirectory("rms").toFile();
        App.start(rms);
        // The licence is shown on the first start only. The left soft key accepts it.
        App.screen(HelpScreen.class);
        App.key(Emu.SOFT_LEFT);
        LoginScreen login = App.screen(LoginScreen.class);
        assertEquals("", LoginScreen.getUinBox(login).getText());

        // a wrong password: the error dialog, then the login screen again
        App.signIn("100001", "wrong");
        assertEquals(Localizer.getInstance().localize("LoginError2", null), App.alertText());
        App.key(Emu.SOFT_LEFT);
        // a number typed anew clears the password: no Connect until one is typed
        App.key(Emu.UP);
        App.key(Emu.UP);
        App.type("100001");
        // Exit, not Connect, shows that retyping the number cleared the password.
        assertEquals("Exit", App.current().getSoftKeyAction(Emu.SOFT_LEFT).getLabel());

        App.typeLogin("100001", "alice123");
        // FIRE toggles the focused check box. DOWN then moves to the next one.
        App.key(Emu.FIRE); // Save password
        App.key(Emu.DOWN);
        App.key(Emu.FIRE); // Sign in automatically
        App.key(Emu.SOFT_LEFT);
        App.screen(ContactListScreen.class);
        // the connecting screen was shown with its animation
        assertNotNull(App.view().progressScreen.flowerAnimation);
        assertEquals("Alice", App.view().ownName);
        assertEquals("Online", App.view().getStatusText());
        String token = App.engine().protocol.authToken;
        // the first run's install report (at start, and with the number after the login)
        assertTrue(App.stub.reports().get(1), App.stub.reports().get(1).endsWith("STAGE=4&UN=100001"));

        // the next start: no licence; the stored login signs in by itself with the stored token
        App.engine().close();
        App.start(rms);
        App.until("signed in", () -> App.engine().state == 3);
        App.screen(ContactListScreen.class);
        assertEquals(token, App.engine().protocol.authToken);
        // Only one session is open after the restart, and it reuses the stored token.
        assertEquals(1, App.stub.service().sessions("100001"));

        // the service's clock is off and the stored token too old: its time is taken, the token renewed
        App.engine().close();
        App.stub.service().expireTokens();
        // The service's clock is set 3600 s ahead, so the client must adopt the service's time
        // before it can get a new token.
        App.stub.service().setClockOffset(3600);
        App.start(rms);
        App.until("signed in", () -> App.engine().state == 3);
        assertNotEquals(token, App.engine().protocol.authToken);
    }

    @Test
    public void signingInWithoutSavePasswordDropsTheStoredToken() throws Exception {
        App.startNew();
        App.typeLogin("100001", "alice123");
        App.key(Emu.FIRE); // Save password
        App.key(Emu.SOFT_LEFT);
        App.screen(ContactListScreen.class);
        // Waits for the engine so that the stored token has been written before it is read.
        App.engineIdle();
        assertNotNull(new RecordStorage().load("token"));

        App.engine().close();
        App.start(Emu.rmsDir());
        App.screen(LoginScreen.class); // the stored number and password
        // At most 5 presses down to reach the first check box, Save password.
        for (int i = 0; i < 5 && !(App.current().getFocused() instanceof CheckBox); i++) {
            App.key(Emu.DOWN);
        }
        App.key(Emu.FIRE); // Save password off
        App.key(Emu.SOFT_LEFT);
        App.screen(ContactListScreen.class);
        App.engineIdle();
        assertEquals(null, new RecordStorage().load("token"));
        // Turning Save password off removes both the token and the session key.
        assertEquals(null, new RecordStorage().load("sessionkey"));
    }

    @Test
    public void lostConnectionOffersToSignInAgain() throws Exception {
        App.startNew();
        // The &, = and + in the password must be encoded, or the login form is parsed wrongly.
        App.login("100005", "pas&w=+d");
        // The stub answers every request with 503, so the poll fails and the disconnect alert is
        // shown.
        App.stub.setAnswering(false);
        assertEquals(Localizer.getInstance().localize("ErrorDisconnect", null), App.alertText());
        App.stub.setAnswering(true);
        App.key(Emu.SOFT_RIGHT); // Reconnect
        App.until("signed in again", () -> App.engine().state == 3);
        App.screen(ContactListScreen.class);
    }

}

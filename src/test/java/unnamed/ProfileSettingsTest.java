/*
 * Walks the profile, settings, help and about screens and the sign-in service codes through App,
 * checking results both on screen and on the service. Each test starts with App.startNew and is
 * stopped by the @After hook. The settings test also closes the engine and starts again on the
 * same record directory to show what was stored. Components are found by their index in the
 * content panes, so any change in field order breaks these lookups.
 */
package unnamed;

import static org.junit.Assert.*;

import icq.Settings;
import org.junit.After;
import org.junit.Test;
import testkit.Emu;

public class ProfileSettingsTest {

    @After
    public void stop() {
        App.stop();
    }

    @Test
    public void contactProfileAndOwnProfileSaved() throws Exception {
        App.startNew();
        App.login("100001", "alice123");
        App.key(Emu.DOWN);
        App.menu("Contact", "Profile");
        App.screen(ProfileForm.class);
        assertTrue(App.texts().contains("Bob\n") && App.texts().contains("Friends\n"));
        // the tab bar, then the Details tab
        for (int i = 0; i < 20 && !(App.current().getFocused().toString().startsWith("Form")); i++) {
            App.key(Emu.DOWN);
        }
        App.key(Emu.RIGHT);
        String shown = App.texts();
        assertTrue(shown, shown.contains("Robert\n") && shown.contains("Builder\n") && shown.contains("Ireland\n"));
        App.key(Emu.SOFT_RIGHT); // Back
        App.screen(ContactListScreen.class);

        App.menu("ICQ", "Profile");
        ProfileScreen own = App.screen(ProfileScreen.class);
        Container fields = own.getContentPane();
        // In the own profile's content pane, index 5 holds the name field, 1 the status message
        // and 3 the linked services; rows 1 and 2 of the services container each hold a check box
        // first.
        assertEquals("Alice", FieldFactory.getTextField((Container) fields.getComponentAt(5)).getText());
        assertEquals("Down the rabbit hole", FieldFactory.getTextField((Container) fields.getComponentAt(1)).getText());
        Container services = (Container) fields.getComponentAt(3);
        CheckBox facebook = (CheckBox) ((Container) services.getComponentAt(1)).getComponentAt(0);
        CheckBox twitter = (CheckBox) ((Container) services.getComponentAt(2)).getComponentAt(0);
        assertTrue(facebook.isChecked());
        assertFalse(twitter.isChecked());
        FieldFactory.getTextField((Container) fields.getComponentAt(5)).setText("Alice L");
        FieldFactory.getTextField((Container) fields.getComponentAt(1)).setText("Through the looking glass");
        facebook.setChecked(false);
        twitter.setChecked(true);
        // Saving returns to the list and updates the service's friendlyName, its status message
        // and the view's own name.
        App.key(Emu.SOFT_LEFT); // Save
        App.screen(ContactListScreen.class);
        assertEquals("Alice L", App.stub.service().profile("100001").get("friendlyName"));
        assertEquals("Through the looking glass", App.stub.service().statusMsg("100001"));
        assertEquals("Alice L", App.view().ownName);
        // the linked services as the service now has them
        App.menu("ICQ", "Profile");
        // The screen is reopened so the boxes show what the service now stores, not what was
        // ticked before.
        services = (Container) App.screen(ProfileScreen.class).getContentPane().getComponentAt(3);
        assertFalse(((CheckBox) ((Container) services.getComponentAt(1)).getComponentAt(0)).isChecked());
        assertTrue(((CheckBox) ((Container) services.getComponentAt(2)).getComponentAt(0)).isChecked());
    }

    @Test
    public void settingsSavedAndAppliedAndLanguageChanged() throws Exception {
        App.startNew();
        ContactListScreen list = App.login("100001", "alice123");
        App.menu("ICQ", "Settings");
        SettingsScreen settings = App.screen(SettingsScreen.class);
        java.util.Vector boxes = new java.util.Vector();
        // collectFocusable fills the vector with the screen's focusable components; the loop flips
        // every check box and sets the language choice to its second entry.
        settings.getContentPane().collectFocusable(boxes);
        for (Object o : boxes) {
            if (o instanceof CheckBox) {
                ((CheckBox) o).setChecked(!((CheckBox) o).isChecked());
            } else if (o instanceof LanguageChoice) {
                ((LanguageChoice) o).setSelectedIndex(1);
            }
        }
        App.key(Emu.SOFT_LEFT); // OK
        ContactListScreen german = App.screen(ContactListScreen.class);
        // OK builds a new list screen, which shows the list was rebuilt for the new language.
        assertNotSame(list, german);
        assertEquals("Gespräche", Localizer.getInstance().localize("Conversations", null));
        // view online only: the offline Bob and the phone contact are hidden
        assertEquals("Friends,Family", App.rows(german));
        // what German lacks is in English
        App.menu("ICQ", "Profile");
        App.screen(ProfileScreen.class);
        assertTrue(App.texts().contains("Nickname\n"));

        // kept for the next start
        App.engine().close();
        App.start(Emu.rmsDir());
        App.screen(LoginScreen.class);
        Settings s = Settings.getInstance();
        // Each flag is the opposite of its starting value, because every box was flipped.
        assertTrue(s.keepHistory && s.onlineOnly && !s.playSounds && !s.facebookSignIn && s.language == 1);
        assertEquals("Gespräche", Localizer.getInstance().localize("Conversations", null));
    }

    @Test
    public void helpAndAboutOpenTheirLinks() throws Exception {
        App.startNew();
        App.login("100001", "alice123");
        App.menu("ICQ", "Help");
        App.screen(HelpScreen.class);
        // The first left soft key opens the links and the second selects one; the platform request
        // records the URL that was opened.
        App.key(Emu.SOFT_LEFT); // links
        App.key(Emu.SOFT_LEFT); // Select
        App.until("help link opened", () -> Emu.platformRequests().contains("http://www.example.com/help"));
        App.screen(ContactListScreen.class);
        App.menu("ICQ", "About");
        App.screen(HelpScreen.class);
        assertTrue(App.texts().contains("1.0.0 (build: 1"));
        App.key(Emu.SOFT_LEFT); // links
        App.key(Emu.SOFT_LEFT); // Select
        App.until("about link opened", () -> Emu.platformRequests().contains("http://www.example.com/about"));
    }

    @Test
    public void serviceCodesDemoModeAndDebugMenu() throws Exception {
        App.startNew();
        // Codes typed in place of the number act on sign-in: *0 turns on demo mode and *1 shows a
        // log message.
        App.signIn("*0", "x"); // demo mode
        App.signIn("*1", "x"); // a log message
        assertEquals("THIS IS LOG MESSAGE", App.alertText());
        App.key(Emu.SOFT_LEFT);
        App.screen(LoginScreen.class);
        App.key(Emu.SOFT_LEFT); // Connect: the demo contacts
        ContactListScreen demo = App.screen(ContactListScreen.class);
        // by status, then by name
        assertTrue(App.rows(demo).startsWith("Group0,Name0x29,"));
        App.menu("View", "SortByName");
        // Sorting by name compares the strings character by character, so Name0x10 directly
        // follows Name0x1.
        assertTrue(App.rows(demo).startsWith("Group0,Name0x0,Name0x1,Name0x10,"));
        App.menu("Debug", "Print log");
        // The debug log still holds the message that *1 showed.
        assertEquals("THIS IS LOG MESSAGE", App.alertText());
    }
}

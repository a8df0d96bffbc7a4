package unnamed;

import static org.junit.Assert.*;

import icq.ICQMidlet;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Test;
import testkit.Emu;

public class AddContactTest {

    @After
    public void stop() {
        App.stop();
    }

    @Test
    public void searchByNumberAndNameThenAddAndAddAPhoneNumber() throws Exception {
        App.startNew();
        ContactListScreen list = App.login("100001", "alice123");
        App.menu("Add");
        ListScreen search = App.screen(ListScreen.class);
        Form found = ListScreen.getResultList(search);
        App.type("100002");
        App.menu("Search");
        // Search results arrive on the app's threads, so the result list is polled rather than
        // checked at once.
        App.until("Bob found by number", () -> found.getItemCount() == 1 && App.texts(found.cell(0)).contains("Bob"));
        App.type("rol");
        App.menu("Search");
        App.until("Carol found by name", () -> found.getItemCount() == 1 && App.texts(found.cell(0)).contains("Carol"));
        assertTrue(App.drawn(found));

        App.menu("Add");
        AddContactScreen add = App.screen(AddContactScreen.class);
        // Carol logs in before the request is confirmed, so the message sent with it can reach
        // her.
        imstub.Peer carol = new imstub.Peer();
        carol.login("100003", "carol123");
        App.key(Emu.DOWN); // the group
        App.key(Emu.DOWN); // the message to Carol, edited in the device's editor
        App.key(Emu.FIRE);
        Emu.sync();
        ((TextBox) Display.getDisplay(ICQMidlet.instance).getCurrent()).setString("Hi Carol, it's Alice");
        App.key(Emu.SOFT_RIGHT); // OK
        App.key(Emu.SOFT_RIGHT); // OK
        assertEquals("Carol" + Localizer.getInstance().localize("InfoWasAdded", null), App.alertText());
        carol.fetch(1000);
        assertTrue(carol.events().toString().contains("msg=Hi Carol, it's Alice"));
        App.key(Emu.SOFT_LEFT);
        assertTrue(App.stub.service().buddies("100001").toString().contains("/100003"));
        App.key(Emu.SOFT_RIGHT); // Back
        App.until("Carol listed", () -> App.rows(list).contains("Carol"));

        App.menu("PhoneNumber");
        App.screen(AddContactScreen.class);
        App.type("Dad");
        App.key(Emu.DOWN); // the group
        App.key(Emu.DOWN); // the country code
        App.key(Emu.DOWN); // the number
        Emu.keys("5550100077");
        App.key(Emu.SOFT_RIGHT); // OK
        assertEquals("Dad" + Localizer.getInstance().localize("InfoWasAdded", null), App.alertText());
        App.key(Emu.SOFT_LEFT);
        // The country code field is left as it was, so the +1 in the row comes from its default.
        App.until("the phone contact listed", () -> App.rows(list).contains("+15550100077"));
    }
}

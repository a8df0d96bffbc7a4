package unnamed;

import static org.junit.Assert.*;

import icq.Contact;
import imstub.Peer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import testkit.Emu;

public class ChatTest {

    @After
    public void stop() {
        App.stop();
    }

    /** The chat's input, which takes the keys typed in a chat. */
    private static Panel input() {
        // While a chat shows, the focus is on its input.
        return (Panel) App.current().getFocused();
    }

    @Test
    public void chatSendsWithEmoticonsTemplatesLinksAndSms() throws Exception {
        App.startNew();
        App.login("100001", "alice123");
        Peer bob = new Peer();
        bob.login("100002", "bob123");
        App.key(Emu.DOWN);
        App.key(Emu.FIRE);
        App.screen(ChatScreen.class);
        // 4 4 gives h, 3 3 gives e and 5 5 5 gives l. RIGHT ends that l, so the next 5 5 5 starts
        // a second l, and 6 6 6 gives o.
        Emu.keys("4433555");
        App.key(Emu.RIGHT);
        Emu.keys("555666");
        // Emu.keys does not settle, so this happens before the input is read.
        App.settle();
        assertEquals("Hello", input().getText());
        input().setCaretPosition(0); // inserts go before the text
        App.menu("Templates");
        // The second template.
        App.key(Emu.DOWN);
        App.key(Emu.SOFT_LEFT); // Select
        App.screen(ChatScreen.class);
        assertEquals("How are you?Hello", input().getText());
        input().setCaretPosition(0);
        App.menu("Emoticons");
        App.key(Emu.SOFT_LEFT); // OK: the first emoticon
        App.screen(ChatScreen.class);
        // The emoticon goes into the text as its code.
        assertEquals(EmoticonTheme.EMOTICON_CODES[0] + "How are you?Hello", input().getText());
        App.menu("SendIM");
        List<String[]> got = bob.pollIMs(5000);
        assertEquals(1, got.size());
        // Bob receives the code text, not an image.
        assertEquals(EmoticonTheme.EMOTICON_CODES[0] + "How are you?Hello", got.get(0)[1]);
        App.menu("SMSMode"); // Bob has no phone number on file
        App.menu("IMMode");

        // a link in a message: its menu opens the browser
        bob.sendIM("100001", "see www.example.com/map");
        // Waits until the new message box has focus and its links are found.
        App.until("the message shown", () -> App.current().getFocused() instanceof MessageBox
                && !((MessageBox) App.current().getFocused()).links.isEmpty());
        App.key(Emu.FIRE);
        App.key(Emu.SOFT_LEFT); // Select
        App.until("the browser asked", () -> Emu.platformRequests().contains("http://www.example.com/map"));

        // close the chat; the phone contact's chat sends SMS
        App.menu("Close");
        App.screen(ContactListScreen.class);
        // Closing removes the chat window kept under Bob's number.
        assertFalse(App.view().chatWindows.containsKey("100002"));
        // The row two down from the top is the phone contact this test expects.
        App.key(Emu.DOWN);
        App.key(Emu.DOWN);
        App.key(Emu.FIRE);
        App.screen(ChatScreen.class);
        App.menu("SMSMode");
        Emu.keys("Call me"); // a full keyboard's space bar: key code 32
        App.menu("SendIM");
        App.until("the SMS sent", () -> App.stub.service().sms().contains("100001 -> +15550100099: Call me"));
        App.key(Emu.SOFT_RIGHT); // Back
        App.screen(ContactListScreen.class);
    }

    @Test
    public void receivedAndOfflineMessagesConversationsAndHistoryAcrossRestart() throws Exception {
        Peer bob = new Peer();
        // One directory for both starts, so the record store outlives the restart.
        java.io.File rms = java.nio.file.Files.createTempDirectory("rms").toFile();
        App.start(rms);
        bob.login("100002", "bob123");
        // Sent while Alice is signed out, so it waits as an offline message.
        bob.sendIM("100001", "Are you there?");
        App.screen(HelpScreen.class);
        App.key(Emu.SOFT_LEFT);
        // Turned on before sign-in, so the messages that follow are stored.
        icq.Settings.getInstance().keepHistory = true;
        ContactListScreen list = App.login("100001", "alice123");

        // the offline message marks Bob in the list
        Contact bobInList = App.engine().contacts.getContact("100002");
        App.until("Bob marked", () -> bobInList.getEffectiveStatus() == 0);
        App.engineIdle(); // done with the message: it shows the screen showing again
        // the conversations screen: Bob's last text and its time; opening it
        App.key(Emu.SOFT_RIGHT);
        ConversationListScreen conversations = App.screen(ConversationListScreen.class);
        assertTrue(App.drawn(conversations.getContentPane().getComponentAt(1)));
        App.key(Emu.SOFT_LEFT); // Contacts
        App.screen(ContactListScreen.class);
        App.key(Emu.SOFT_RIGHT);
        App.screen(ConversationListScreen.class);
        assertEquals("Are you there?", conversations.conversations[0].getText());
        assertNotNull(conversations.conversations[0].getTime());
        App.key(Emu.FIRE);
        App.screen(ChatScreen.class);
        bob.sendIM("100001", "Hello Alice");
        App.until("the message in the chat", () -> App.messages().endsWith("Hello Alice\n"));

        // the history, kept in the record store across a restart (once the message is shown)
        Thread.sleep(300);
        // The engine is closed before start() reuses the same record stores.
        App.engine().close();
        App.start(rms);
        App.screen(LoginScreen.class);
        App.login("100001", "alice123");
        App.key(Emu.DOWN);
        App.menu("Contact", "History");
        App.screen(ChatScreen.class);
        // The offline message and the live one come back in order.
        assertEquals("Are you there?\nHello Alice\n", App.messages());
    }
}

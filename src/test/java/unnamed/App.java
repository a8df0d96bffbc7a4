package unnamed;

import icq.ICQMidlet;
import icq.ImEngine;
import imstub.ImStub;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import testkit.Emu;

/**
 * The program as a user runs it, for the tests: the IM service stand-in, the MIDlet started
 * with the project's JAD in MicroEmulator, keys, and waiting for what the app does on its threads.
 */
final class App {

    static ImStub stub;

    private App() {
    }

    /** Starts the stand-in (once per JVM) and the MIDlet with its record stores in rms. */
    static void start(File rms) throws Exception {
        Emu.boot();
        if (stub == null) {
            stub = new ImStub();
            stub.start();
        }
        Map<String, String> jad = new HashMap<>();
        // Each "Key: value" line becomes an attribute. Lines are split at the first colon, so
        // values keep any later colons. Lines with no colon, or with nothing before it, are
        // skipped.
        for (String line : Files.readAllLines(new File("src/main/jad/im.jad").toPath())) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                jad.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        // a new process's settings (Emu keeps the JVM's statics across MIDlet starts)
        Field settings = icq.Settings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, new icq.Settings());
        // and a new process's toolkit, with its own canvas and event thread: the last MIDlet's
        // canvas still counts as shown on that MIDlet's ended Display, whose paints nobody serves
        Field toolkit = DisplayManager.class.getDeclaredField("instance");
        toolkit.setAccessible(true);
        toolkit.set(null, null);
        // Static like the settings, so it is set on every start.
        ImEngine.demoMode = false;
        Emu.startMidlet("icq.ICQMidlet", jad, rms);
    }

    /** A new user: a fresh record store, past the first-start licence page, at the login screen. */
    static void startNew() throws Exception {
        start(Files.createTempDirectory("rms").toFile());
        screen(HelpScreen.class);
        key(Emu.SOFT_LEFT);
        screen(LoginScreen.class);
    }

    static ImEngine engine() {
        return ICQMidlet.session.client;
    }

    static AppContext view() {
        return engine().view;
    }

    static Menu current() {
        return DisplayManager.getInstance().getCurrent();
    }

    /** Waits until the screen showing is a cls and returns it. */
    static <T> T screen(Class<T> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Object[] shown = new Object[1];
        until("a " + cls.getSimpleName() + " showing", () -> {
            shown[0] = current();
            if (!cls.isInstance(shown[0])) {
                return false;
            }
            // A screen counts only if it is still the one showing after the toolkit settles, so a
            // screen replaced during a transition is never returned.
            settle();
            return current() == shown[0];
        });
        return cls.cast(shown[0]);
    }

    static void until(String what, BooleanSupplier condition) {
        // Every wait has the same limit of 15000 ms, that is 15 seconds.
        Emu.waitFor(what, 15000, condition);
    }

    /** Waits until the engine's thread has handled the messages it took and waits for the next. */
    static void engineIdle() {
        until("the engine waiting for messages", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Matched on the client too, because threads of an earlier start may still be
                // listed.
                if (t.getClass().getName().equals("icq.BackgroundThread") && field(t, "client") == engine()) {
                    StackTraceElement[] s = t.getStackTrace();
                    int i = 0;
                    // Frames of Object are those of wait(). Idle means at least one of them lies
                    // directly on top of processQueue. A thread that is running, or waiting
                    // elsewhere, fails the check.
                    while (i < s.length && s[i].getClassName().equals("java.lang.Object")) {
                        i++; // in wait()
                    }
                    return i > 0 && i < s.length && s[i].getMethodName().equals("processQueue");
                }
            }
            // No such thread yet: keep waiting.
            return false;
        });
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the toolkit has handled its queued events and painted. */
    static void settle() {
        try {
            Field f = DisplayManager.class.getDeclaredField("events");
            f.setAccessible(true);
            Vector events = (Vector) f.get(DisplayManager.getInstance());
            // (nothing is painted while the application is in the background)
            until("the toolkit idle", () -> events.isEmpty()
                    && (!DisplayManager.getInstance().getPainter().hasPendingPaints() || ImEngine.isDisplayHidden()));
            // A short pause after the queue empties, for work the last event started.
            Thread.sleep(60);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void key(int code) {
        Emu.key(code);
        // Each key here settles before the next step. Emu.key alone is used where keys must follow
        // one another without a pause, as in multi-tap.
        settle();
    }

    /** The text of the alert dialog showing (its message label). */
    static String alertText() {
        Menu alert = screen(AlertDialog.class);
        StringBuilder text = new StringBuilder();
        collect(alert.getContentPane(), text);
        return text.toString();
    }

    /** Every text of the screen showing (labels, fields, lists' choices), each a line. */
    static String texts() {
        return texts(current().getContentPane());
    }

    /** Every text of the component and those in it, each a line. */
    static String texts(Component c) {
        StringBuilder text = new StringBuilder();
        texts(c, text);
        return text.toString();
    }

    /** True when the screen shows more than one colour where c is: c draws something. */
    static boolean drawn(Component c) {
        settle();
        Emu.sync();
        java.awt.image.BufferedImage screen = Emu.screen();
        int x = c.getAbsoluteX(), y = c.getAbsoluteY();
        for (int i = x; i < x + c.getWidth(); i++) {
            for (int j = y; j < y + c.getHeight(); j++) {
                // Every pixel in c's bounds is compared with its top-left one. A single-colour
                // area counts as not drawn.
                if (screen.getRGB(i, j) != screen.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(Component c, StringBuilder out) {
        // Only these three kinds carry text. All other components only pass on the search to their
        // children.
        if (c instanceof IconPanel || c instanceof MessageLabel || c instanceof Form) {
            out.append(c instanceof IconPanel ? ((IconPanel) c).getText()
                    : c instanceof Form ? ((Form) c).getText() : ((MessageLabel) c).getText()).append('\n');
        }
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            texts(((Container) c).getComponentAt(i), out);
        }
    }

    /** The texts of the message bubbles of the chat showing, each a line. */
    static String messages() {
        StringBuilder text = new StringBuilder();
        collect(current().getContentPane(), text);
        return text.toString();
    }

    private static void collect(Component c, StringBuilder out) {
        // A Panel, such as the chat's input, is left out. Only labels whose parent is a MessageBox
        // end with a newline.
        if (c instanceof MessageLabel && !(c instanceof Panel)) {
            out.append(((MessageLabel) c).getText()).append(c.getParent() instanceof MessageBox ? "\n" : "");
        }
        if (c instanceof Container) {
            for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
                collect(((Container) c).getComponentAt(i), out);
            }
        }
    }

    /**
     * Chooses an entry of the screen's options menu by the keys of the labels: the submenus on the
     * way with the left soft key, the entry with the select key. Returns the entry's text as shown.
     */
    static String menu(String... labels) {
        key(Emu.SOFT_LEFT);
        String shown = null;
        for (int n = 0; n < labels.length; n++) {
            // The options menu's list is taken to be the first component of its content pane.
            Form list = (Form) current().getContentPane().getComponentAt(0);
            // At most one DOWN per entry. Labels are matched by their key, not by the localized
            // text.
            for (int i = 0; i < list.getItemCount() && !labels[n].equals(label(list)); i++) {
                key(Emu.DOWN);
            }
            // A full pass without a match fails rather than choosing a wrong entry.
            if (!labels[n].equals(label(list))) {
                throw new AssertionError("no menu entry " + labels[n]);
            }
            // The text as shown, including any numbering, e.g. "4. Hide groups".
            shown = ((MessageLabel) list.cell(list.getSelectedIndex())).getText();
            key(n < labels.length - 1 ? Emu.SOFT_LEFT : Emu.FIRE);
        }
        return shown;
    }

    private static String label(Form list) {
        return ((Action) list.getSelectedItem()).getLabel();
    }

    /** Ends the running MIDlet's session and the MIDlet, and the stand-in with the changes made. */
    static void stop() {
        // Without a running MIDlet there is no engine, so there is no session to end.
        if (ICQMidlet.instance != null) {
            engine().eventFetcher.stopFetching();
            engine().protocol.endSession();
        }
        Emu.stopMidlet();
        if (stub != null) {
            stub.stop();
            stub = null;
        }
    }

    /** The names of the contact list's rows. */
    static String rows(ContactListScreen list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.contacts.length; i++) {
            names.append(i > 0 ? "," : "").append(list.contacts[i].getName());
        }
        return names.toString();
    }

    /** From the login screen: the number and password typed, Connect, the contact list. */
    static ContactListScreen login(String uin, String password) {
        signIn(uin, password);
        return screen(ContactListScreen.class);
    }

    /** On the login screen: the number and the password typed in their fields, then Connect. */
    static void signIn(String uin, String password) {
        typeLogin(uin, password);
        key(Emu.SOFT_LEFT);
    }

    /** On the login screen: the number and the password typed; the focus goes on to Save password. */
    static void typeLogin(String uin, String password) {
        LoginScreen login = screen(LoginScreen.class);
        // At most 5 UPs to reach the number field from wherever the focus is.
        for (int i = 0; i < 5 && current().getFocused() != LoginScreen.getUinBox(login); i++) {
            key(Emu.UP);
        }
        type(uin);
        key(Emu.DOWN);
        type(password);
        key(Emu.DOWN); // leaving the field offers Connect
    }

    /**
     * Row k lists key k's characters in tap order, so a character at index n takes n+1 presses.
     * For example, 'c' is index 2 of "abc2": three presses of 2.
     */
    private static final String[] KEYPAD = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    /**
     * Types text in place of the focused field's text, as on a phone's keypad: clear, '#' to the
     * input mode a character needs, the digit keys (multi-tap for letters); what the keypad lacks
     * as a full keyboard types it.
     */
    static void type(String text) {
        EditField field = (EditField) current().getFocused();
        // Key code -8 deletes one character, once per character present.
        for (int i = field.getText().length(); i > 0; i--) {
            key(-8);
        }
        int last = -1;
        for (char c : text.toCharArray()) {
            String mode = Character.isDigit(c) ? "123" : Character.isLowerCase(c) ? "abc" : Character.isUpperCase(c) ? "ABC" : null;
            if (mode == null) {
                Emu.key(c);
                last = -1;
                continue;
            }
            // '#' steps through the input modes, at most 4 times.
            for (int i = 0; i < 4 && !mode.equals(field.getInputMode()); i++) {
                key('#');
            }
            int k = 0, taps;
            // Finds the key whose row holds the character.
            while ((taps = KEYPAD[k].indexOf(Character.toLowerCase(c))) < 0) {
                k++;
            }
            // Two letters on the same key in a row, e.g. "ll" on key 5, would otherwise be taken
            // as one letter tapped further.
            if (k == last) {
                Emu.key(Emu.RIGHT); // ends the multi-tap of the last letter
            }
            // One press in number mode. In letter modes it is taps+1, e.g. 'r' at index 1 of
            // "pqrs7" is two presses of 7.
            for (int i = 0; i <= (mode.equals("123") ? 0 : taps); i++) {
                Emu.key('0' + k);
            }
            // In number mode each press is a new character, so a next digit on the same key needs
            // no RIGHT.
            last = mode.equals("123") ? -1 : k;
        }
        settle();
    }
}

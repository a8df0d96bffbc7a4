package testkit;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.RecordingDisplay;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.j2se.J2SESoftButton;

/**
 * In-process, headless MicroEmulator 2.0.4 for JUnit tests. All state is static (one emulated
 * device per JVM); the MIDlet runs from the test class path (no MIDletClassLoader), so tests can
 * cast the running MIDlet to the app's class. Key codes are those of MicroEmulator's default device.
 */
public final class Emu {
    /**
     * These are the codes of the default device's buttons; press() looks each code up among the
     * device buttons first.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /** Height of the status bar above, and of the soft-key bar below, a non-full-screen Displayable. */
    public static final int BAR = 22;
    /**
     * The longest wait for the event thread before sync() fails the test.
     */
    public static final long SYNC_TIMEOUT_MS = 5000;

    private static Host host;
    private static Ctx ctx;
    /**
     * Volatile, because notifyDestroyed clears it on an emulator thread while the test thread
     * reads it.
     */
    private static volatile MIDlet running;
    private static volatile File rmsDir;
    /**
     * Set by the uncaught-exception handler, so that waits fail at once instead of running into
     * the timeout.
     */
    private static volatile Throwable eventThreadDeath;
    /**
     * Synchronized lists, because emulator threads fill them and the tests read and clear them.
     */
    private static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<>());
    private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());

    private Emu() {}

    /** Boots a 240x320 device once per JVM (idempotent). */
    public static void boot() { boot(240, 320); }

    /** Boots a w x h device once per JVM; later calls must ask the same size. */
    public static synchronized void boot(int w, int h) {
        // A repeat boot is a no-op only at the same size, since the device and its geometry are
        // static for the whole JVM.
        if (host != null) {
            DeviceDisplay d = DeviceFactory.getDevice().getDeviceDisplay();
            if (d.getFullWidth() != w || d.getFullHeight() != h)
                throw new IllegalStateException("already booted at " + d.getFullWidth() + "x" + d.getFullHeight());
            return;
        }
        // Headless by default so that no window opens; an explicit setting is left alone.
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try { // the stand-in's certificate, trust store and hosts file the pom's argLine names
            imstub.Certs.prepare(new File("target/imstub"), "changeit");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (System.getProperty("microedition.locale") == null) // MIDletClassLoader would answer this one
            System.setProperty("microedition.locale", java.util.Locale.getDefault().getLanguage());
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is chained, so the stack trace is still reported.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            uncaught.add(e);
            if ("event-thread".equals(t.getName())) eventThreadDeath = e;
            if (prev != null) prev.uncaughtException(t, e); else e.printStackTrace();
        });
        ctx = new Ctx();
        host = new Host(ctx);
        try {
            DeviceImpl dev = DeviceImpl.create(ctx, Emu.class.getClassLoader(),
                    "org/microemu/device/resizable/device.xml", J2SEDevice.class);
            // Release keys synchronously (the device's 50 ms delayed release would reorder key events).
            Field f = DeviceImpl.class.getDeclaredField("hasRepeatEvents");
            f.setAccessible(true);
            f.setBoolean(dev, false);
            J2SEDeviceDisplay dd = (J2SEDeviceDisplay) dev.getDeviceDisplay();
            dd.setDisplayRectangle(new Rectangle(0, 0, w, h)); // descriptor is 176x220
            // The app paints between the two bars. At 240x320 that is y 22 to 298, 276 px high.
            dd.setDisplayPaintable(new Rectangle(0, BAR, w, h - 2 * BAR));
            for (Object o : dev.getSoftButtons()) { // move soft-key labels and scroll icons to the bottom bar
                Rectangle p = ((J2SESoftButton) o).getPaintable();
                if (p == null) continue;
                // The descriptor's screen ends at y 220. Shifting by h - 220 (100 at a height of
                // 320) keeps each label at the same distance from the new bottom.
                p.y += h - 220;
                String n = ((J2SESoftButton) o).getName();
                // SOFT2 keeps its distance from the right edge, SOFT1 stays at the left, and the
                // others are centred. At width 240 that is +64, 0 and +32.
                p.x += "SOFT2".equals(n) ? w - 176 : "SOFT1".equals(n) ? 0 : (w - 176) / 2;
            }
            host.setDevice(dev);
        } catch (Exception e) {
            // Reset so that a later boot retries, rather than returning with a half-built device.
            host = null;
            throw new IllegalStateException("MicroEmulator device setup failed", e);
        }
        // The folder comes from rmsDir, read at each use, so a later startMidlet or rmsDir(dir)
        // redirects the stores.
        host.setRecordStoreManager(new DirRecordStoreManager());
        host.getRecordStoreManager().init(host);
    }

    /** Starts a MIDlet (stopping any running one) with a fresh temporary RMS directory. */
    public static MIDlet startMidlet(String className, Map<String, String> jad) {
        try {
            // Each start gets an empty temporary directory, so records do not carry over between
            // tests.
            return startMidlet(className, jad, Files.createTempDirectory("rms").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a MIDlet by class name: {@code jad} becomes what getAppProperty returns (as with
     * --propertiesjad), RecordStores live as files in {@code rmsDir}. startApp runs on this thread;
     * its exceptions propagate.
     */
    public static synchronized MIDlet startMidlet(String className, Map<String, String> jad, File rmsDir) {
        if (host == null) boot();
        // Only one MIDlet runs at a time; the running one is destroyed before the per-start state
        // is reset.
        stopMidlet();
        host.setJad(jad);
        Emu.rmsDir = rmsDir;
        // Cleared here so that each test sees only its own requests and errors.
        platformRequests.clear();
        uncaught.clear();
        eventThreadDeath = null;
        MIDletContext c = new MIDletContext();
        // The MIDlet binds itself to the context set on this thread while it is constructed, so
        // the context must be set before newInstance and cleared afterwards.
        MIDletBridge.setThreadMIDletContext(c);
        try {
            Class<?> cls = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            MIDlet m = (MIDlet) cls.getDeclaredConstructor().newInstance();
            if (c.getMIDlet() != m) throw new IllegalStateException("MIDlet context corrupted");
            Field accessor = Display.class.getDeclaredField("accessor"); // as Display.getDisplay would
            accessor.setAccessible(true);
            // Installs a RecordingDisplay as the MIDlet's display, so that setCurrent(null) is
            // counted.
            c.getMIDletAccess().setDisplayAccess((DisplayAccess) accessor.get(new RecordingDisplay()));
            RecordingDisplay.backgroundRequests.set(0);
            // Set before startApp, so that key helpers and resource loading already find the
            // MIDlet while startApp runs.
            running = m;
            c.getMIDletAccess().startApp();
            host.notifyImplementationMIDletStart();
            return m;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + className, e);
        } finally {
            // Cleared on every path, so that a later start on this thread cannot pick up a stale
            // context.
            MIDletBridge.setThreadMIDletContext(null);
        }
    }

    /** destroyApp(true) on the running MIDlet, stops its Display's event thread; no-op if none. */
    public static synchronized void stopMidlet() {
        MIDlet m = running;
        // Cleared first, so that a notifyDestroyed during destroyApp finds nothing left to forget.
        running = null;
        if (m == null) return;
        MIDletContext c = MIDletBridge.getMIDletContext(m);
        MIDletAccess a = c == null ? null : c.getMIDletAccess();
        if (a != null) {
            DisplayAccess da = a.getDisplayAccess();
            try {
                a.destroyApp(true);
            } catch (Throwable t) {
                // On failure the error is recorded and the Display is cleaned directly, so its
                // event thread still ends.
                uncaught.add(t);
                if (da != null) da.clean();
            }
        }
        MIDletBridge.setCurrentMIDlet(null);
    }

    private static Display display() {
        MIDlet m = running;
        // Null when no MIDlet runs, which makes onEventThread throw.
        return m == null ? null : Display.getDisplay(m);
    }

    /** sync(), then presses and releases a key (device key code, or any char code), then sync(). */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
        sync();
    }

    /** key() for each char of s, e.g. "123*#". */
    public static void keys(String s) {
        for (char ch : s.toCharArray()) key(ch);
    }

    /**
     * Key press as the emulator's keypad does it: soft keys fire the Command shown on them unless the
     * Canvas is full-screen (then commandAction runs on this thread); a focused TextField gets multi-tap text.
     */
    public static void press(int keyCode) {
        if (running == null) throw new IllegalStateException("no MIDlet running");
        sync(); // a pending setCurrent also decides which Command the soft keys carry
        J2SEButton b = button(keyCode);
        // Codes of device buttons go through the input method, which also handles soft-key
        // commands and multi-tap. Other codes, such as plain chars, go to the display's
        // keyPressed.
        if (b != null) input().buttonPressed(b, '\0');
        else if (access() != null) access().keyPressed(keyCode);
    }

    /** Key release; no-op if the MIDlet has gone (e.g. the press made it exit). */
    public static void release(int keyCode) {
        if (running == null) return;
        J2SEButton b = button(keyCode);
        if (b != null) input().buttonReleased(b, '\0');
        else if (access() != null) access().keyReleased(keyCode);
    }

    /** Waits until the event thread has run everything queued so far (and what that queued); no-op without a MIDlet. */
    public static void sync() {
        // Two rounds: the first drains what is already queued, and the second drains what the
        // first round queued, such as a repaint requested by a key handler.
        for (int i = 0; i < 2 && running != null; i++) onEventThread(() -> {});
    }

    /** Polls cond every 10 ms; AssertionError "timed out waiting for: what" after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for: " + what, uncaught.isEmpty() ? null : uncaught.get(0));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted");
            }
        }
    }

    /** URLs passed to MIDlet.platformRequest since the last start (MicroEmulator only logs them; returns false). */
    public static List<String> platformRequests() {
        // Copied under the list's own lock, which iterating a synchronized list requires.
        synchronized (platformRequests) { return new ArrayList<>(platformRequests); }
    }

    /** The screen as painted. */
    public static BufferedImage screen() {
        // Needs at least one repaint since boot, because the image is only created on the first
        // repaint request.
        return (BufferedImage) ctx.screen.mutable.getImage();
    }

    /** Times the MIDlet asked to go to the background (Display.setCurrent(null)) since the last start. */
    public static int backgroundRequests() {
        return RecordingDisplay.backgroundRequests.get();
    }

    /** Directory holding RecordStores (one "NAME.rs" file per store); startMidlet sets it. */
    public static File rmsDir() { return rmsDir; }

    /** Sets the RecordStore directory, e.g. to use RecordStore without a MIDlet (after boot()). */
    public static void rmsDir(File dir) { rmsDir = dir; }

    private static void onEventThread(Runnable r) {
        Display d = display();
        if (d == null) throw new IllegalStateException("no MIDlet running");
        CountDownLatch done = new CountDownLatch(1);
        d.callSerially(() -> {
            // The latch counts down even if r throws, so the waiting thread is not left to time
            // out.
            try { r.run(); } finally { done.countDown(); }
        });
        long end = System.currentTimeMillis() + SYNC_TIMEOUT_MS;
        try {
            // Polls every 20 ms so that a dead event thread is noticed early, rather than after
            // the full timeout.
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                if (eventThreadDeath != null) // MicroEmulator's event loop dies on any exception from the app
                    throw new AssertionError("event thread died", eventThreadDeath);
                if (System.currentTimeMillis() > end) throw new AssertionError("event thread busy for " + SYNC_TIMEOUT_MS + " ms");
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and keeps the flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        for (Object o : DeviceFactory.getDevice().getButtons())
            if (((J2SEButton) o).getKeyCode() == keyCode) return (J2SEButton) o;
        return null;
    }

    private static DisplayAccess access() {
        MIDlet m = running;
        MIDletContext c = m == null ? null : MIDletBridge.getMIDletContext(m);
        // Null when there is no MIDlet, context, access or display access.
        return c == null || c.getMIDletAccess() == null ? null : c.getMIDletAccess().getDisplayAccess();
    }

    /** MicroEmulator's Common with JAD properties settable and no launcher MIDlet after notifyDestroyed. */
    private static final class Host extends Common {
        Host(EmulatorContext c) { super(c); }

        void setJad(Map<String, String> props) {
            // The properties are replaced, not merged, so those of a previous start do not carry
            // over.
            jad.clear();
            if (props != null) props.forEach((k, v) -> jad.getMainAttributes().putValue(k, v));
        }

        @Override protected void startLauncher(MIDletContext c) { // called by notifyDestroyed
            MIDletAccess a = c == null ? null : c.getMIDletAccess();
            try {
                if (a != null) a.destroyApp(true); // app's destroyApp is skipped (already destroyed); cleans Display
            } catch (Throwable t) {
                uncaught.add(t);
            }
            // Forgets only the MIDlet that is still running; stopMidlet has already cleared
            // running before it destroys one.
            if (a != null && a.midlet == running) {
                running = null;
                MIDletBridge.setCurrentMIDlet(null);
            }
        }
    }

    private static final class DirRecordStoreManager extends FileRecordStoreManager {
        @Override protected File getSuiteFolder() {
            File d = rmsDir;
            if (d == null) throw new IllegalStateException("no RMS directory: call Emu.rmsDir(dir) or start a MIDlet");
            return d;
        }
    }

    private static final class Screen implements DisplayComponent {
        private J2SEMutableImage mutable;

        public void addDisplayRepaintListener(DisplayRepaintListener l) {}
        public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
        public MutableImage getDisplayImage() { return mutable; }

        public void repaintRequest(int x, int y, int w, int h) { // as NoUiDisplayComponent
            MIDletAccess ma = MIDletBridge.getMIDletAccess();
            DisplayAccess da = ma == null ? null : ma.getDisplayAccess();
            // Nothing is painted until a Displayable is current.
            if (da == null || da.getCurrent() == null) return;
            J2SEDeviceDisplay dd = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
            // Created on the first paint at the full device size, which includes both bars.
            if (mutable == null) mutable = new J2SEMutableImage(dd.getFullWidth(), dd.getFullHeight());
            BufferedImage img = (BufferedImage) mutable.getImage();
            Graphics g = img.getGraphics();
            // The bars are painted only outside full-screen mode, and before the Displayable, so
            // they never cover it.
            if (!dd.isFullScreenMode()) dd.paintControls(g);
            dd.paintDisplayable(g, x, y, w, h);
            g.dispose();
        }
    }

    private static final class Ctx implements EmulatorContext {
        final Screen screen = new Screen();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay display = new J2SEDeviceDisplay(this);
        final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return screen; }
        public InputMethod getDeviceInputMethod() { return input; }
        public DeviceDisplay getDeviceDisplay() { return display; }
        public FontManager getDeviceFontManager() { return fonts; }

        public InputStream getResourceAsStream(String name) {
            MIDlet m = running;
            // Resources load through the running MIDlet's class so the app's own paths resolve;
            // without a MIDlet, Emu's class is used.
            return (m != null ? m.getClass() : Emu.class).getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            platformRequests.add(url);
            // Returning false tells the MIDlet it need not exit before the request is served.
            return false;
        }
    }
}

package unnamed;

import java.util.Vector;

/**
 * A full screen: a title bar, a content pane, and the commands on the two soft keys. With more
 * than two commands the right key keeps the first one added and the left key opens a menu of the
 * others (showMenu). Up and down move the focus through the focusable components, fire activates
 * the focused one; the focused component takes the keys it wants first. Right-to-left languages
 * swap the soft keys.
 */
public class Menu extends Container {

    /**
     * Key codes compared with keyCode; a tap in the soft-key strip is turned into one of these.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Placed on the left soft key when there are more than two commands; choosing it opens
     * showMenu and does not run as a command.
     */
    private static final Action MENU = new Action("Options", -100);

    private IconPanel title;
    private Container content;
    private final Vector commands = new Vector();
    private final Vector menuItems = new Vector();
    private final Vector listeners = new Vector();
    private final Vector updatables = new Vector();
    private Component focused;
    private KeyHandler keyHandler, altKeyHandler;
    private boolean inputLocked;
    private boolean cyclic;
    /** Margins of the screen's frame: top, bottom, left, right (dialogs are inset). */
    final int[] frame = new int[4];

    public Menu() {
        initLayout();
        // a new screen has the size of the one showing, as it will have when shown
        Menu showing = DisplayManager.getInstance().getCurrent();
        if (showing != null) {
            setWidth(showing.getWidth());
            setHeight(showing.getHeight());
        }
    }

    public Menu(String title) {
        this();
        setTitle(title);
    }

    /** Builds the title bar and an empty content pane. */
    void initLayout() {
        // super.removeAll, because this class's removeAll only clears the content pane.
        super.removeAll();
        title = new IconPanel("", "Title");
        title.getStyle().setBgColor(0xd8d8d8);
        title.getStyle().setPadding(2, 2, 2, 2);
        content = new Container();
        // super.add puts the bar and the pane into the screen itself; this class's add goes into
        // the content pane.
        super.add(null, title);
        super.add(null, content);
        getStyle().setBgTransparency(255);
    }

    public final void setTitle(String text) {
        title.setText(text);
    }

    public final IconPanel getTitleBar() {
        return title;
    }

    public final Style getTitleStyle() {
        return title.getStyle();
    }

    public final void setTitleVisible(boolean visible) {
        title.setVisible(visible);
    }

    public final void setIcon(GameContext icon) {
        title.setIcon(icon);
    }

    public final Container getContentPane() {
        return content;
    }

    public final void setContent(Container c) {
        // The old pane is removed from the screen before the new one is added, so the screen never
        // holds both.
        super.remove(content);
        content = c;
        super.add(null, c);
    }

    public final void setLayout(Layout layout) {
        // content is null only before initLayout has run, and then the layout goes to the screen
        // itself.
        if (content != null) {
            content.setLayout(layout);
        } else {
            super.setLayout(layout);
        }
    }

    public final void add(String region, Component c) {
        content.add(region, c);
    }

    public final void remove(Component c) {
        content.remove(c);
    }

    public final void removeAll() {
        content.removeAll();
    }

    public final void setScrollable(boolean scrollable) {
        content.setScrollable(scrollable);
    }

    public final void setFullScreen(boolean full) {
        title.setVisible(!full);
    }

    /** The transition showing the screen; screens change at once, without it. */
    public final void setTransitionIn(TextFormat format) {
    }

    /** The transition leaving the screen; screens change at once, without it. */
    public final void setTransitionOut(TextFormat format) {
    }

    // ---- commands

    /** Adds a command once (commands are told apart by identity: menu groups share id 0). */
    public final void addCommand(Action a) {
        if (indexOf(a) < 0) {
            commands.addElement(a);
            syncMenuItems();
        }
        repaint();
    }

    private int indexOf(Action a) {
        for (int i = 0; i < commands.size(); i++) {
            if (commands.elementAt(i) == a) {
                return i;
            }
        }
        return -1;
    }

    public final void removeCommand(Action a) {
        int i = indexOf(a);
        if (i >= 0) {
            commands.removeElementAt(i);
            syncMenuItems();
        }
        repaint();
    }

    public final void removeAllCommands() {
        commands.removeAllElements();
        syncMenuItems();
        repaint();
    }

    public void updateCommands() {
        repaint();
    }

    public final void setCommandListener(CommandListener l) {
        // Replaces every listener, also those added by addCommandListener; null leaves none.
        listeners.removeAllElements();
        if (l != null) {
            listeners.addElement(l);
        }
    }

    public final void addCommandListener(CommandListener l) {
        listeners.addElement(l);
    }

    /** The command on a soft key (SOFT_LEFT or SOFT_RIGHT), or null. */
    final Action getSoftKeyAction(int key) {
        int n = commands.size();
        // != between booleans is exclusive or, so in right-to-left languages the two keys swap
        // roles.
        boolean left = (key == SOFT_LEFT) != Localizer.getInstance().getDisplay().isRtl();
        if (n == 0) {
            return null;
        }
        if (left) {
            // Left-to-right, with commands A and B the left key gets B and the right key A; with A
            // alone, left gets A and right gets nothing; with three or more, left gets MENU.
            return n > 2 ? MENU : (Action) commands.lastElement();
        }
        return n >= 2 ? (Action) commands.firstElement() : null;
    }

    /** Runs a command: its own onFinish, then the listeners. */
    public void actionCommand(Action a) {
        Command ev = new Command(a);
        // Once the event is consumed, by onFinish or by a listener, the remaining listeners are
        // skipped.
        a.onFinish(ev);
        for (int i = 0; i < listeners.size() && !ev.isConsumed(); i++) {
            ((CommandListener) listeners.elementAt(i)).onEvent(ev);
        }
    }

    /** A list of the given commands for the options menu. */
    protected Form createList(Vector items) {
        Action[] a = new Action[items.size()];
        items.copyInto(a);
        return new Form(a);
    }

    /**
     * The commands the options menu lists: all but the first (on the right soft key). The vector
     * follows the commands, also while createList changes them.
     */
    final Vector menuItems() {
        return menuItems;
    }

    private void syncMenuItems() {
        menuItems.removeAllElements();
        // Starts at 1 because the first command stays on the right soft key and is not listed.
        for (int i = 1; i < commands.size(); i++) {
            menuItems.addElement(commands.elementAt(i));
        }
    }

    /** Shows the options menu in the dialog and returns the command chosen, or null. */
    protected Action showMenu(BaseDialog dialog) {
        Form list = createList(menuItems());
        list.addSelectionListener(new DismissListener(dialog));
        dialog.setLayout(new StackLayout(2));
        dialog.add(list);
        dialog.addCommand(new Action(Localizer.getInstance().localize("cancel", null), 2));
        dialog.addCommand(new Action(Localizer.getInstance().localize("Select", null), 1));
        Action chosen = dialog.showDialog(getHeight() / 3, 0, 0, 0, false, true);
        // && binds before ||: Select (id 1), or a dialog closed without a command, returns the
        // list's selection; any other command returns null.
        return chosen != null && chosen.getId() == 1 || chosen == null ? (Action) list.getSelectedItem() : null;
    }

    /** Hides the screen's menu dialog when an entry of its list is chosen. */
    static final class DismissListener implements CommandListener {
        private final BaseDialog dialog;

        DismissListener(BaseDialog dialog) {
            this.dialog = dialog;
        }

        public final void onEvent(Command ev) {
            dialog.dispose();
        }
    }

    // ---- focus and keys

    public final Component getFocused() {
        return focused;
    }

    public final void setFocused(Component c) {
        Component old = focused;
        // Setting the same component again sends no focus events and no repaint.
        if (old == c) {
            return;
        }
        focused = c;
        if (old != null) {
            // The old component loses focus before the new one gains it.
            old.onFocusChange(false);
            old.repaint();
        }
        if (c != null) {
            c.onFocusChange(true);
            Container p = c.getParent();
            // The loop stops short of this screen, whose scrollTo is setFocused itself; each
            // ancestor below it scrolls the component into view.
            while (p != null && p != this) {
                p.scrollTo(c);
                p = p.getParent();
            }
        }
        repaint();
    }

    public final void scrollTo(Component c) {
        setFocused(c);
    }

    final Vector focusables() {
        Vector v = new Vector();
        content.collectFocusable(v);
        return v;
    }

    private void moveFocus(int step) {
        Vector v = focusables();
        if (v.isEmpty()) {
            return;
        }
        // With nothing focused indexOf is -1, so down goes to the first component.
        int i = v.indexOf(focused) + step;
        if (cyclic) {
            // Adding the size first keeps the remainder non-negative: going up from index 0 of 5
            // gives (-1 + 5) % 5 = 4, the last one.
            i = (i + v.size()) % v.size();
        }
        if (i >= 0 && i < v.size()) {
            setFocused((Component) v.elementAt(i));
        }
    }

    /** Focus moving on past the last focusable component goes to the first, and back. */
    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public final void setKeyHandler(KeyHandler h) {
        keyHandler = h;
    }

    public final KeyHandler getAltKeyHandler() {
        return altKeyHandler;
    }

    public final void setAltKeyHandler(KeyHandler h) {
        altKeyHandler = h;
    }

    public final void lockInput() {
        inputLocked = true;
    }

    public final void setActive(boolean active) {
        // setActive(false) locks input as lockInput does; show unlocks it again.
        inputLocked = !active;
    }

    public void onKeyPressed(int keyCode) {
        // A locked screen ignores keys; otherwise the key handler and then the alt handler are
        // asked, and the first to return true takes the key.
        if (inputLocked || keyHandler != null && keyHandler.fire(this, keyCode)
                || altKeyHandler != null && altKeyHandler.fire(this, keyCode)) {
            return;
        }
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            Action a = getSoftKeyAction(keyCode);
            if (a == MENU) {
                // the menu's list is made first: an options dialog keeps it for its showMenu
                createList(menuItems());
                a = showMenu(new BaseDialog());
            }
            if (a != null) {
                actionCommand(a);
            }
            return;
        }
        int action = DisplayManager.getInstance().getKeyAction(keyCode);
        Component f = focused;
        // The focused component is asked first, so a component that wants up or down keeps the
        // focus from moving.
        if (f != null && f.wantsKey(keyCode, action)) {
            f.onKeyPressed(keyCode);
        } else if (action == javax.microedition.lcdui.Canvas.UP) {
            moveFocus(-1);
        } else if (action == javax.microedition.lcdui.Canvas.DOWN) {
            moveFocus(1);
        } else if (action == javax.microedition.lcdui.Canvas.FIRE && f != null) {
            f.fire();
        }
    }

    public void onKeyReleased(int keyCode) {
        // A key release is also ignored while input is locked.
        if (focused != null && !inputLocked) {
            focused.onKeyReleased(keyCode);
        }
    }

    public void onPointerPressed(int px, int py) {
        Component c = getComponentAt(px, py);
        if (c != null) {
            c.onPointerPressed(px, py);
        }
    }

    public void onPointerReleased(int px, int py) {
        int h = Localizer.getInstance().getDisplay().getSoftKeyHeight();
        // A tap in the soft-key strip acts as the soft key of that half of the screen; with no
        // commands, the tap goes to the component there instead.
        if (py >= getHeight() - h && commands.size() > 0) {
            // Goes through onKeyPressed, so the lock, the key handlers and the right-to-left swap
            // still apply.
            onKeyPressed(px < getWidth() / 2 ? SOFT_LEFT : SOFT_RIGHT);
            return;
        }
        Component c = getComponentAt(px, py);
        if (c != null) {
            c.onPointerReleased(px, py);
        }
    }

    // ---- animation

    /** Lays the screen out again and paints it. */
    public final void flush() {
        layoutChildren();
        repaint();
    }

    public final void addUpdatable(Component c) {
        // Registered once only, so a component is not ticked twice per round.
        if (!updatables.contains(c)) {
            updatables.addElement(c);
        }
    }

    public final void removeUpdatable(Component c) {
        updatables.removeElement(c);
    }

    final void tickUpdatables() {
        for (int i = 0; i < updatables.size(); i++) {
            Component c = (Component) updatables.elementAt(i);
            // Only components whose tick returns true are repainted.
            if (c.tick()) {
                c.repaint();
            }
        }
    }

    // ---- showing, layout and painting

    /** Makes this the screen showing. */
    public void show() {
        inputLocked = false;
        DisplayManager.getInstance().setCurrent(this);
    }

    void onShow() {
        super.onShow();
        // Focus is set only the first time; a component already focused keeps focus when the
        // screen shows again.
        if (focused == null) {
            Vector v = focusables();
            if (!v.isEmpty()) {
                setFocused((Component) v.elementAt(0));
            }
        }
    }

    public void onResize(int width, int height) {
        setWidth(width);
        setHeight(height);
        layoutChildren();
        repaint();
    }

    public void layoutChildren() {
        // frame is indexed 0 top, 1 bottom, 2 left, 3 right, unlike the Style margins below (0
        // top, 1 left, 2 bottom, 3 right).
        int x = frame[2], y = frame[0];
        int w = getWidth() - frame[2] - frame[3];
        // On a 176 by 208 screen with no frame, soft keys 20 high and a title 18 high, the content
        // gets 208 - 20 - 18 = 170, less its top and bottom margins.
        int h = getHeight() - frame[0] - frame[1] - Localizer.getInstance().getDisplay().getSoftKeyHeight();
        // A hidden title takes no height, and the content moves up.
        int th = title.isVisible() ? title.getPreferredHeight() : 0;
        title.setLayoutBounds(new Rect(x, y, w, th));
        Style cs = content.getStyle();
        content.setLayoutBounds(new Rect(x + cs.getMargin(1), y + th + cs.getMargin(0),
                w - cs.getMargin(1) - cs.getMargin(3), h - th - cs.getMargin(0) - cs.getMargin(2)));
        title.layoutChildren();
        content.layoutChildren();
    }

    public void paint(GraphicsContext g) {
        super.paint(g);
        Action l = getSoftKeyAction(SOFT_LEFT), r = getSoftKeyAction(SOFT_RIGHT);
        Display d = Localizer.getInstance().getDisplay();
        if (d.isRtl()) {
            Action t = l;
            l = r;
            r = t;
        }
        d.paintSoftKeys(g, this, label(l), label(r));
    }

    private static String label(Action a) {
        return a == null ? null : Localizer.getInstance().localize(a.getLabel(), a.getLabel());
    }

    /** Paints the whole screen into the context (used to draw it under a popup). */
    public final void render(GraphicsContext g) {
        paintFull(g);
    }
}

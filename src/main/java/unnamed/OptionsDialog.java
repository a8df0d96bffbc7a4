package unnamed;

import java.util.Vector;

/**
 * Modal options menu: showMenu blocks the calling flow through invokeAndBlock until a leaf item is
 * chosen or the menu is cancelled, then returns the chosen action or null.
 */
public class OptionsDialog extends Menu implements Runnable {
    private static final Action cancelCommand = new Action("cancel", 2);
    private static final Action optionsCommand = new Action("Options", 1);
    private Menu menu;
    Form list;
    Action result = null;
    Form subList = null;
    boolean cancelled = false;
    GameContext submenuArrow = null;
    GameContext submenuArrowRtl = null;
    private final Object lock = new Object();

    public OptionsDialog() {
        initLayout();
    }

    public final void setSubmenuArrow(GameContext listener) {
        this.submenuArrow = listener;
    }

    /**
     * The superclass list is kept in the field, while the caller receives a separate empty Form.
     * lastElement throws on an empty vector, so items must not be empty.
     */
    protected Form createList(Vector items) {
        items.lastElement();
        list = super.createList(items);
        return new Form();
    }

    protected Action showMenu(BaseDialog baseDialog) {
        list.reset();
        list.setWrapAround(true);
        list.getSelectedStyle().setMargin(3, 3, 3, 6);
        list.getStyle().setMargin(3, 3, 3, 6);
        MenuItemCell menuItemCell = new MenuItemCell(this);
        list.setItemRenderer((Updatable)menuItemCell);
        list.setSelectedIndex(0);
        menu = new OptionsPopup(this);
        cancelled = false;
        menu.setLayout(new StackLayout(2));
        menu.setScrollable(false);
        menu.getStyle().setBgColor(4210484, true);
        menu.getStyle().setBgTransparency(0x66, true);
        menu.getContentPane().setLayoutBounds(baseDialog.getLayoutBounds());
        int lineHeight = menu.getStyle().getFont().getHeight() + 8;
        // menu height: the lines that fit in half the screen, plus one
        int height = (getHeight() / 2 / lineHeight + 1) * lineHeight;
        menu.getContentPane().getStyle().setMargin(getHeight() - height, 0, 0, 0);
        Menu popupMenu = menu;
        OptionsDialog dialog = this;
        popupMenu.removeAll();
        popupMenu.add(dialog.list);
        popupMenu.addCommand(cancelCommand);
        popupMenu.addCommand(optionsCommand);
        if (Localizer.getInstance().getDisplay().isRtl()) {
            submenuArrowRtl = submenuArrow.rotate(180);
        }
        TaskEventListener optionsListener = new TaskEventListener(this);
        menu.setCommandListener(optionsListener);
        result = null;
        menu.setKeyHandler((KeyHandler) null);
        menu.setAltKeyHandler((KeyHandler) null);
        // This form's key handlers are removed while the popup is up and restored afterwards, so
        // keys reach only the menu.
        KeyHandler dispatcher = getKeyHandler();
        KeyHandler othDispatcher = getAltKeyHandler();
        setKeyHandler((KeyHandler) null);
        setAltKeyHandler((KeyHandler) null);
        menu.show();
        // Runs run() off the event thread until onItemSelected or another holder of the lock calls
        // notify; the UI stays responsive meanwhile.
        DisplayManager.getInstance().invokeAndBlock(this);
        Action selected = (Action)list.getSelectedItem();
        show();
        setKeyHandler(dispatcher);
        setAltKeyHandler(othDispatcher);
        this.menu = null;
        if (cancelled) {
            return null;
        } else {
            // An explicit result set during the wait takes precedence over the list selection;
            // cancellation always yields null.
            return result == null?selected : result;
        }
    }

    /**
     * Waits on the shared lock; an interrupt also ends the wait, which is treated like a normal
     * release.
     */
    public void run() {
        synchronized(lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }

        }
    }

    public final void onItemSelected() {
        Object selected = list.getSelectedItem();
        Node selectedNode = null;
        if (selected != null && selected instanceof Node) {
            selectedNode = (Node)selected;
        }

        // Non-Node entries and disabled nodes are ignored, leaving the menu open.
        if (selectedNode == null || selectedNode.disabled) {
            return;
        }
        // A group opens a nested popup over the dimmed menu instead of releasing the wait.
        if (selectedNode instanceof ItemGroup) {
            ItemGroup group = (ItemGroup) selectedNode;
            final OptionsDialog dialog = this;
            menu.lockInput();
            dialog.menu.getStyle().setBgTransparency(0, true);

            PopupDialog popup = new PopupDialog();
            popup.setLayout(new StackLayout(2));
            popup.getContentPane().setLayoutBounds(dialog.menu.getLayoutBounds());
            popup.getContentPane().getStyle().setMargin(4, 4, 4, 4);
            popup.getContentPane().getStyle().setPadding(4, 4, 4, 4);
            popup.getContentPane().setStyle(popup.getStyle());
            popup.setFocusable(false);
            dialog.subList = new Form(group.getChildren());
            dialog.subList.setItemRenderer((Updatable) new MenuItemCell(dialog));
            dialog.subList.setFixedSelection(1);
            dialog.subList.setSelectedIndex(0);
            popup.getContentPane().add(dialog.subList);
            dialog.subList.addSelectionListener(new NextItemListener(dialog, popup));
            SelectAction selectOption =
                    new SelectAction(dialog, Localizer.getInstance().localize("Select", (String) null), popup);
            popup.addCommand(new DismissTask(Localizer.getInstance().localize("cancel", (String) null), popup));
            popup.addCommand(selectOption);
            // The sub-list is capped at half the dialog height less 60 px, e.g. 320 high gives at
            // most 100.
            if (dialog.subList.getPreferredHeight() > dialog.getHeight() / 2 - 60) {
                dialog.subList.setPreferredHeight(dialog.getHeight() / 2 - 60);
            }

            int topMargin = dialog.getHeight() - dialog.subList.getPreferredHeight() - 58;
            int sideMargin = dialog.getWidth() - dialog.subList.getPreferredWidth() - 20;
            // When the sub-list is wider than the dialog, a 5 px margin is used instead of a
            // negative one.
            if (sideMargin < 0) {
                sideMargin = 5;
            }

            // Left and right margins are swapped for right-to-left layouts.
            if (Localizer.getInstance().getDisplay().isRtl()) {
                popup.showDialog(topMargin, 20, 5, sideMargin, true, true);
            } else {
                popup.showDialog(topMargin, 20, sideMargin, 5, true, true);
            }
        } else {
            cancelled = false;
            synchronized(lock) {
                lock.notify();
            }
        }
    }

    /**
     * Static accessors let the listener classes reach the lock and command dispatch.
     */
    static Object getLock(OptionsDialog dialog) {
        return dialog.lock;
    }
    static void dispatchCommand(OptionsDialog dialog, Action action) {
        dialog.actionCommand(action);
    }

    static void dispatchBackCommand(OptionsDialog dialog, Action action) {
        dialog.actionCommand(action);
    }
}

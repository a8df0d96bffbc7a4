/*
 * Shows a list of actions as a modal popup and returns the chosen one. showMenu puts the list into
 * an OptionsPopup, clears this dialog's key handlers and blocks in invokeAndBlock, which runs
 * run() to wait on lock. onItemSelected either opens a nested popup for an ItemGroup or, for any
 * other enabled Node, notifies lock so showMenu resumes, restores the key handlers and returns
 * null if cancelled, else result when set, else the selected list item. The static helpers let
 * other classes in the package reach lock and actionCommand.
 */
package unnamed;

import java.util.Vector;

public class OptionsDialog extends Menu implements Runnable {
    private static final Action cancelCommand = new Action("cancel", 2);
    private static final Action optionsCommand = new Action("Options", 1);
    private Menu menu;
    Form list;
    /**
     * Cleared by each showMenu; when set by the time the wait ends it takes precedence over the
     * list selection.
     */
    Action result = null;
    Form subList = null;
    /**
     * Read after the wait; when true showMenu returns null.
     */
    boolean cancelled = false;
    GameContext submenuArrow = null;
    GameContext submenuArrowRtl = null;
    private final Object lock = new Object();

    public OptionsDialog() {
        initLayout();
    }

    public final void setSubmenuArrow(GameContext submenuArrow) {
        this.submenuArrow = submenuArrow;
    }

    /**
     * lastElement throws NoSuchElementException on an empty vector before any list is built; the
     * superclass list is kept in the list field used by showMenu and onItemSelected.
     */
    protected Form createList(Vector items) {
        items.lastElement();
        list = super.createList(items);
        return new Form();
    }

    protected Action showMenu(BaseDialog dialog) {
        list.reset();
        list.setWrapAround(true);
        list.getSelectedStyle().setMargin(3, 3, 3, 6);
        list.getStyle().setMargin(3, 3, 3, 6);
        list.setItemRenderer(new MenuItemCell(this));
        list.setSelectedIndex(0);
        menu = new OptionsPopup(this);
        cancelled = false;
        menu.setLayout(new StackLayout(2));
        menu.setScrollable(false);
        menu.getStyle().setBgColor(4210484, true);
        menu.getStyle().setBgTransparency(0x66, true);
        menu.getContentPane().setLayoutBounds(dialog.getLayoutBounds());
        int lineHeight = menu.getStyle().getFont().getHeight() + 8;
        // menu height: the lines that fit in half the screen, plus one
        int height = (getHeight() / 2 / lineHeight + 1) * lineHeight;
        menu.getContentPane().getStyle().setMargin(getHeight() - height, 0, 0, 0);
        menu.removeAll();
        menu.add(list);
        menu.addCommand(cancelCommand);
        menu.addCommand(optionsCommand);
        // Right-to-left layouts get a flipped arrow, which needs setSubmenuArrow to have been
        // called first.
        if (Localizer.getInstance().getDisplay().isRtl()) {
            submenuArrowRtl = submenuArrow.rotate(180);
        }
        menu.setCommandListener(new TaskEventListener(this));
        result = null;
        menu.setKeyHandler(null);
        menu.setAltKeyHandler(null);
        // Saved and cleared so keys reach only the menu while it is open, then restored once it
        // closes.
        KeyHandler keyHandler = getKeyHandler();
        KeyHandler altKeyHandler = getAltKeyHandler();
        setKeyHandler(null);
        setAltKeyHandler(null);
        menu.show();
        // Blocks in run() until onItemSelected notifies lock; an interrupt also ends the wait.
        DisplayManager.getInstance().invokeAndBlock(this);
        // Read before show() redisplays this dialog.
        Action selected = (Action)list.getSelectedItem();
        show();
        setKeyHandler(keyHandler);
        setAltKeyHandler(altKeyHandler);
        this.menu = null;
        if (cancelled) {
            return null;
        } else {
            return result == null?selected : result;
        }
    }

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

        // Non-Node items and disabled nodes are ignored, so a waiting showMenu stays blocked.
        if (selectedNode == null || selectedNode.disabled) {
            return;
        }
        if (selectedNode instanceof ItemGroup) {
            ItemGroup group = (ItemGroup) selectedNode;
            // The main menu takes no input while the submenu is open.
            menu.lockInput();
            menu.getStyle().setBgTransparency(0, true);

            PopupDialog popup = new PopupDialog();
            popup.setLayout(new StackLayout(2));
            popup.getContentPane().setLayoutBounds(menu.getLayoutBounds());
            popup.getContentPane().getStyle().setMargin(4, 4, 4, 4);
            popup.getContentPane().getStyle().setPadding(4, 4, 4, 4);
            popup.getContentPane().setStyle(popup.getStyle());
            popup.setFocusable(false);
            subList = new Form(group.getChildren());
            subList.setItemRenderer(new MenuItemCell(this));
            subList.setFixedSelection(1);
            subList.setSelectedIndex(0);
            popup.getContentPane().add(subList);
            subList.addSelectionListener(new NextItemListener(this, popup));
            SelectAction selectOption =
                    new SelectAction(this, Localizer.getInstance().localize("Select", null), popup);
            popup.addCommand(new DismissTask(Localizer.getInstance().localize("cancel", null), popup));
            popup.addCommand(selectOption);
            // Caps the submenu at half the height minus 60; for a 320 px dialog the cap is 100 px
            // and topMargin below becomes 320 - 100 - 58 = 162.
            if (subList.getPreferredHeight() > getHeight() / 2 - 60) {
                subList.setPreferredHeight(getHeight() / 2 - 60);
            }

            int topMargin = getHeight() - subList.getPreferredHeight() - 58;
            int sideMargin = getWidth() - subList.getPreferredWidth() - 20;
            // A submenu wider than the room left gives a negative margin, replaced by 5.
            if (sideMargin < 0) {
                sideMargin = 5;
            }

            // Right-to-left swaps the computed side margin and the fixed 5 between the last two
            // margin arguments.
            if (Localizer.getInstance().getDisplay().isRtl()) {
                popup.showDialog(topMargin, 20, 5, sideMargin, true, true);
            } else {
                popup.showDialog(topMargin, 20, sideMargin, 5, true, true);
            }
        } else {
            // Wakes the waiting run() so showMenu returns with the current selection.
            cancelled = false;
            synchronized(lock) {
                lock.notify();
            }
        }
    }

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

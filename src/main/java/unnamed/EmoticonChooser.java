/*
 * Shows a modal grid of emoticon buttons and returns the code of the one picked, or null. show
 * builds the dialog, blocks in showDialog, and maps the closing action to a code. onEvent runs
 * when a button fires, stores that button's index and closes the dialog with OK, so show can then
 * read selectedIndex.
 */
package unnamed;

public final class EmoticonChooser extends BaseDialog implements CommandListener {

    private static final Action CANCEL;
    private static final Action OK;

    private AppContext       context = null;
    /**
     * One button per entry of EmoticonTheme.EMOTICON_CODES; button i stands for code i, and
     * onEvent finds the pressed button by that index.
     */
    private ThemedButton[]   emoticonButtons = new ThemedButton[EmoticonTheme.EMOTICON_CODES.length];
    /**
     * Starts at 0, so OK chosen without pressing any button returns the first code.
     */
    private int              selectedIndex = 0;

    static {
        CANCEL = new Action("cancel", 1);
        OK = new Action("ok", 2);
    }

    public EmoticonChooser() {
    }

    public final String show(AppContext context) {
        this.context = context;

        setLayout(new Filler());
        getStyle().setBgTransparency(0, true);
        setScrollable(false);

        setTintColor(0);
        getContentPane().getStyle().setBgTransparency(255, true);
        getContentPane().getStyle().setMargin(0, 0, 0, 0);
        getContentPane().getStyle().setPadding(0, 0, 0, 0);
        getContentPane().getStyle().setBorder(Border.createLine(1, 0));

        Component title = new IconPanel("Emoticons");
        title.applyHeaderStyle(getTitleStyle());
        title.getSelectedStyle().setBgTransparency(255);
        title.getSelectedStyle().setBorder(Border.createEmpty());
        title.getSelectedStyle().setPadding(4, 4, 7, 0);
        title.getSelectedStyle().setMargin(1, 0, 0, 0);
        add("North", title);

        // the number of columns follows the width of one message icon
        int columns = getWidth() / (context.resources.getIcon("MsgIcon").getWidth() + 12);
        Container grid = new Container(new IconGridLayout(1, columns));
        grid.getStyle().setBgColor(0);
        grid.getStyle().setMargin(0, 0, 0, 0);
        add("Center", grid);

        DialogIcon[] icons = new DialogIcon[EmoticonTheme.EMOTICON_CODES.length];
        addCommandListener(this);

        for (int i = 0; i < EmoticonTheme.EMOTICON_CODES.length; i++) {
            // Icons are looked up by position as "emot0", "emot1" and so on, so the resource order
            // must match EMOTICON_CODES.
            icons[i] = context.resources.getIcon("emot" + i);
            emoticonButtons[i] = new EmoticonButton(icons[i]);
            emoticonButtons[i].addActionListener(this);
            grid.add(emoticonButtons[i]);
        }

        addCommand(CANCEL);
        addCommand(OK);

        // Blocks until the dialog closes; the result is the command the user chose, or OK passed
        // in by onEvent through closeWithCommand.
        Action result = showDialog(getHeight() / 2 - title.getPreferredHeight(), 0, 0, 0, false, true);
        if (result.equals(OK)) {
            return EmoticonTheme.EMOTICON_CODES[selectedIndex];
        }
        // Cancel or any other closing action yields null.
        return null;
    }

    public final void onEvent(Command command) {
        for (int i = 0; i < EmoticonTheme.EMOTICON_CODES.length; i++) {
            // Compares the source by reference with each button; a command from any other source
            // changes neither the selection nor the dialog.
            if (command.getSource() == emoticonButtons[i]) {
                selectedIndex = i;
                closeWithCommand(OK);
                return;
            }
        }
    }
}

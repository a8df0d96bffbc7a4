package unnamed;

import icq.Contact;

/**
 * The member search: a number or a name is searched (Search), the members found are listed, and
 * the chosen one is added (Add) through the add dialog. Choosing a member in the list narrows the
 * list to it, and choosing it again shows all the results again.
 */
public final class ListScreen extends Menu implements FilterHost {

    private static final Action BACK = new Action("Back", 2);
    private static final Action SEARCH = new Action("Search", 11);
    private static final Action CLEAR = new Action("Clear", 17);
    private static final Action ADD = new Action("Add", 18);

    private final AppContext context;
    private final EditField query = new SonyEricssonTextBox();
    private final TabModel results = new TabModel(new Object[0]);
    private final FilteredList list;
    private Contact[] found = new Contact[0];
    private boolean filtered;

    public ListScreen(AppContext context) {
        this.context = context;
        setTitle(Localizer.getInstance().localize("SearchTitle", "Search"));
        setLayout(new StackLayout(2));
        add(new IconPanel(Localizer.getInstance().localize("SearchHint", "Number or name")));
        // Digits come first, since a member's number is searched more often than a name.
        query.setInputModeOrder(new String[]{"123", "abc", "Abc", "ABC"});
        add(query);
        list = new FilteredList(this, results);
        list.setItemRenderer(new ContactCellRenderer(context));
        add(list);
        addCommand(BACK);
        addCommand(SEARCH);
        addCommand(CLEAR);
        addCommand(ADD);
        // Listeners run in the order added, and once an event is consumed the rest are skipped
        // (Menu.actionCommand).
        addCommandListener(new ConversationCommandListener(this));
        addCommandListener(new CommandListener() {
            public void onEvent(Command ev) {
                // Matched by id rather than identity; 2 is BACK's id.
                if (ev.getAction() != null && ev.getAction().getId() == 2) {
                    ListScreen.this.context.showPreviousScreen();
                }
            }
        });
    }

    /** Searches the text typed: a number as a member's number, other text by name. */
    public final void refreshList() {
        // An empty query starts no search and leaves the results as they were.
        if (query.getText().length() > 0) {
            context.contactList.searchMembers(query.getText(), 0);
        }
    }

    /** The members found by a search (from the engine's search listener). */
    public final void showResults(Contact[] contacts, int start, int total) {
        // New results replace the old ones and clear the filter, so all of them are listed.
        found = contacts;
        filtered = false;
        applyFilter();
        // With 20 members received out of 57 the title reads "Search (20/57)".
        setTitle(Localizer.getInstance().localize("SearchTitle", "Search") + " (" + contacts.length + "/" + total + ")");
    }

    public final boolean isFiltered() {
        return filtered;
    }

    public final void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public final void applyFilter() {
        // The selection is read before the model is cleared; when filtered, only that item stays,
        // compared by identity.
        Object chosen = list.getSelectedItem();
        results.removeAll();
        for (int i = 0; i < found.length; i++) {
            if (!filtered || found[i] == chosen) {
                results.insert(found[i], results.getSize());
            }
        }
        // After every rebuild the selection goes back to the first row.
        list.setSelectedIndex(0);
        list.repaint();
    }

    static Menu getController(ListScreen screen) {
        return screen;
    }

    static AppContext getContext(ListScreen screen) {
        return screen.context;
    }

    static Form getResultList(ListScreen screen) {
        return screen.list;
    }
}

package unnamed;

// List that toggles its host's filter when selected
final class FilteredList extends Form {
    private final FilterHost owner;

    FilteredList(FilterHost owner,ItemSource source) {
        super(source);

        this.owner = owner;
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * Selecting the list flips the host's filter flag and reapplies the filter.
     */
    protected final void onSelect() {
        owner.setFiltered(!owner.isFiltered());

        owner.applyFilter();
    }

    public final void onKeyUp(int keyCode) {
        // Left and right are not passed on
        if (DisplayManager.getInstance().getKeyAction(keyCode) == javax.microedition.lcdui.Canvas.LEFT
                || DisplayManager.getInstance().getKeyAction(keyCode) == javax.microedition.lcdui.Canvas.RIGHT) {
            return;
        }

        super.onKeyUp(keyCode);
    }

    public final void onKeyDown(int keyCode) {
        // Left and right are not passed on
        if (DisplayManager.getInstance().getKeyAction(keyCode) == javax.microedition.lcdui.Canvas.LEFT
                || DisplayManager.getInstance().getKeyAction(keyCode) == javax.microedition.lcdui.Canvas.RIGHT) {
            return;
        }

        super.onKeyDown(keyCode);
    }
}

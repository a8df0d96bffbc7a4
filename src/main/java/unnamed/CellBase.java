package unnamed;

/**
 * The default row of a Form: a label showing the item's text (an Action's localized label),
 * highlighted while selected.
 */
public class CellBase extends MessageLabel implements Updatable {

    /**
     * Field initialisers run before the constructor body, so these take the style before padding
     * 2, 2, 3, 3 is set.
     */
    private final Insets padding = new Insets(getStyle().padding);
    private final Insets margin = new Insets(getStyle().margin);

    public CellBase() {
        getStyle().setPadding(2, 2, 3, 3);
        getStyle().setBgTransparency(0);
    }

    public final Insets getPadding() {
        return padding;
    }

    public final Insets getMargin() {
        return margin;
    }

    /** A cell that is not selectable shows greyed. */
    public final void setSelectable(boolean selectable) {
        // Only greys the text. Passing true afterwards does not restore the colour.
        if (!selectable) {
            getStyle().setFgColor(0x999999);
        }
    }

    /** Shows the item in this cell. */
    public Component prepareCell(Form parent, Object item, int position, boolean selected) {
        // Text is localized with itself as the fallback. Node items are numbered for the digit
        // keys: position 0 gives "1. ", 9 gives "0. ", and 10 gives "1. " again.
        String t = item == null ? "" : item instanceof Action ? ((Action) item).getLabel() : item.toString();
        t = Localizer.getInstance().localize(t, t);
        // menu entries are numbered 1..9, 0 for the digit keys
        setText(item instanceof Node ? (position + 1) % 10 + ". " + t : t);
        getStyle().setFont(parent.getStyle().getFont());
        getStyle().setBgColor(Localizer.getInstance().getDisplay().getSelectionColor());
        // The selection colour shows only on the selected row, with white text.
        getStyle().setBgTransparency(selected ? 255 : 0);
        getStyle().setFgColor(selected ? 0xffffff : parent.getStyle().getFgColor());
        setSelected(selected);
        return this;
    }

    public final Component bindItem(Form form, Object item, int index, boolean selected) {
        return prepareCell(form, item, index, selected);
    }
}

package unnamed;

/**
 * A choice of one of several items: shows the chosen one; left and right (and fire) step
 * through them.
 */
public class ChoiceList extends Form {

    public ChoiceList(Object[] items) {
        super(items);
        setFocusable(true);
    }

    public final void selectItem(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            // Every match is selected in turn, so the last equal item wins. Actions match by id.
            if (getModel().getItem(i).equals(item)) {
                setSelectedIndex(i);
            }
        }
    }

    /** Takes the choice shown as the value (the choice is live, so nothing is left to do). */
    public final void commit() {
        repaint();
    }

    protected Dimension calcPreferredSize() {
        int w = 0, h = 0;
        for (int i = 0; i < getItemCount(); i++) {
            Component c = cell(i);
            // A text cell is measured by its text plus its side paddings, not by the list's width.
            Style cs = c.getStyle();
            // a text row is as wide as its text, not as its columns
            w = Math.max(w, c instanceof MessageLabel ? cs.getFont().stringWidth(((MessageLabel) c).getText())
                    + cs.getSide(1) + cs.getSide(3) : c.getPreferredWidth());
            h = Math.max(h, c.getPreferredHeight());
        }
        Style s = getStyle();
        // Adds 8 pixels to the widest cell and this list's sides. A widest cell of 50 with sides
        // of 2 and 2 gives width 62.
        return new Dimension(w + s.getSide(1) + s.getSide(3) + 8, h + s.getSide(0) + s.getSide(2));
    }

    public final void paint(GraphicsContext g) {
        int i = getSelectedIndex();
        // Nothing is painted while no item is selected.
        if (i < 0 || i >= getItemCount()) {
            return;
        }
        Component c = cell(i);
        Style s = getStyle();
        // Only the chosen cell is drawn, without highlight and in this list's text colour, filling
        // the area inside the sides.
        c.getStyle().setBgTransparency(0);
        c.getStyle().setFgColor(s.getFgColor());
        c.setX(getX() + s.getSide(1));
        c.setY(getY() + s.getSide(0));
        c.setWidth(getWidth() - s.getSide(1) - s.getSide(3));
        c.setHeight(getHeight() - s.getSide(0) - s.getSide(2));
        c.paintFull(g);
        Localizer.getInstance().getDisplay().paint(g, this);
    }

    boolean wantsKey(int keyCode, int action) {
        // Up and down are not taken, so they still move focus between components.
        return action == javax.microedition.lcdui.Canvas.LEFT || action == javax.microedition.lcdui.Canvas.RIGHT
                || action == javax.microedition.lcdui.Canvas.FIRE;
    }

    public void onKeyDown(int keyCode) {
        int action = DisplayManager.getInstance().getKeyAction(keyCode), n = getItemCount();
        if (n == 0) {
            return;
        }
        // Any key other than left steps forward, fire included.
        int step = action == javax.microedition.lcdui.Canvas.LEFT ? -1 : 1;
        // Wraps both ways. With 3 items, left from 0 gives (0 - 1 + 3) % 3 = 2.
        setSelectedIndex((getSelectedIndex() + step + n) % n);
    }
}

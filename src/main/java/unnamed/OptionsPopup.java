package unnamed;

/**
 * The options menu of an OptionsDialog: a screen that shows its owner dimmed under the list of
 * options (the tint is the popup's background colour at its background transparency).
 */
final class OptionsPopup extends Menu {

    OptionsPopup(OptionsDialog owner) {
        TilePainter under = new TilePainter(this, new TilePainter(this));
        under.setLayer(owner);
        getStyle().setRenderer(under);
        getTitleBar().setVisible(false);
    }

    public final void paint(GraphicsContext g) {
        g.setColor(getStyle().getBgColor());
        // The tint is drawn before the menu, so the options paint untinted on top of it.
        g.fillRectWithAlpha(0, 0, getWidth(), getHeight(), getStyle().getBgTransparency());
        super.paint(g);
    }
}

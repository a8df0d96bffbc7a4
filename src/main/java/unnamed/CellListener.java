package unnamed;

/**
 * Paints the arrow of an options menu entry that opens a submenu, at the end of its line (the
 * start in right-to-left languages).
 */
final class CellListener implements Renderer {

    private final MenuItemCell cell;

    CellListener(MenuItemCell cell) {
        this.cell = cell;
    }

    public final void render(GraphicsContext g, Rect layout) {
        OptionsDialog screen = MenuItemCell.getDialog(cell);
        boolean rtl = Localizer.getInstance().getDisplay().isRtl();
        // In right-to-left languages, the normal arrow is used when no mirrored one is set.
        GameContext arrow = rtl && screen.submenuArrowRtl != null ? screen.submenuArrowRtl : screen.submenuArrow;
        // Nothing is drawn for an entry without a submenu or when no arrow image is set.
        if (!MenuItemCell.isMenu(cell) || arrow == null) {
            return;
        }
        // Centred vertically, 2 pixels from the edge. For a line of height 20 and an arrow of
        // height 8, y is 6 below the top.
        int y = layout.getY() + (layout.getSize().getHeight() - arrow.getHeight()) / 2;
        int x = rtl ? layout.getX() + 2 : layout.getX() + layout.getSize().getWidth() - arrow.getWidth() - 2;
        g.drawImage(arrow, x, y);
    }
}

package unnamed;

import java.util.Vector;

/**
 * How a component looks: padding and margin per side (0 top, 1 left, 2 bottom, 3 right), font,
 * text and background colours, background transparency, a background image with the way it is
 * laid (type 1 scaled, 2 tiled, 3 down, 4 across, 5 placed by alignment, 6..8 patterns of the
 * tile colour; 0 a plain fill), a border, a background renderer and renderers painted over the
 * background. The boolean argument some setters take is accepted for the callers and ignored.
 */
public final class Style extends Border {

    final int[] padding = new int[4];
    final int[] margin = new int[4];
    private Font font;
    private int fgColor;
    /**
     * Defaults: a white background, fully opaque, with no scaling.
     */
    private int bgColor = 0xffffff;
    private int alpha = 255;
    private int type;
    private int alignment;
    private float scale = 1f, scaleX = 1f, scaleY = 1f;
    private GameContext backgroundImage;
    private Border border;
    private Renderer renderer;
    private Vector overlays;
    private int gap;

    public Style() {
    }

    public Style(Style s) {
        System.arraycopy(s.padding, 0, padding, 0, 4);
        System.arraycopy(s.margin, 0, margin, 0, 4);
        font = s.font;
        fgColor = s.fgColor;
        bgColor = s.bgColor;
        alpha = s.alpha;
        type = s.type;
        alignment = s.alignment;
        backgroundImage = s.backgroundImage;
        border = s.border;
        renderer = s.renderer;
        gap = s.gap;
        // The border colour is held by the Border base class of this style, so it is copied
        // through the accessor rather than through a field.
        setColor(s.getColor());
    }

    public final int getSide(int side) {
        // Inner space of one side is padding plus the border width on that side. For example,
        // padding 2 with a 1 px border gives 3; with no border it is the padding alone.
        return padding[side] + (border == null ? 0 : border.getSide(side));
    }

    public final int getPadding(int side) {
        return padding[side];
    }

    public final int getMargin(int side) {
        return margin[side];
    }

    /** Arguments in the order top, bottom, left, right. */
    public final void setPadding(int top, int bottom, int left, int right) {
        new Insets(padding).set(top, bottom, left, right);
    }

    public final void setPadding(int side, int px) {
        padding[side] = px;
    }

    /** Arguments in the order top, bottom, left, right. */
    public final void setMargin(int top, int bottom, int left, int right) {
        new Insets(margin).set(top, bottom, left, right);
    }

    /** Space between the rows of a list. */
    public final void setGap(int gap) {
        this.gap = gap;
    }

    public final int getGap() {
        return gap;
    }

    /** Asks a box layout for the space left over; the layouts here give none. */
    public final void setExpand(int axis, boolean expand) {
    }

    public final Font getFont() {
        // With no font set, the display's default font is returned, so callers need not set one.
        return font == null ? Localizer.getInstance().getDisplay().getDefaultFont() : font;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final void setTextFont(Font font, boolean override) {
        setFont(font);
    }

    public final int getFgColor() {
        return fgColor;
    }

    public final void setFgColor(int color) {
        fgColor = color;
    }

    public final void setFgColor(int color, boolean override) {
        fgColor = color;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final void setBgColor(int color) {
        bgColor = color;
    }

    public final void setBgColor(int color, boolean override) {
        bgColor = color;
    }

    /** Background opacity: 0 leaves the background unpainted, 255 fills it. */
    public final int getBgTransparency() {
        return alpha;
    }

    public final void setBgTransparency(int alpha) {
        this.alpha = alpha;
    }

    public final void setBgTransparency(int alpha, boolean override) {
        this.alpha = alpha;
    }

    public final int getType() {
        return type;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int horizontal, int vertical) {
        // Only the horizontal alignment is kept; the vertical argument is dropped.
        alignment = horizontal;
    }

    public final float getScale() {
        return scale;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final GameContext getImage() {
        return backgroundImage;
    }

    public final DialogIcon getTileImage() {
        // Callers must have set a DialogIcon, or this cast throws ClassCastException.
        return (DialogIcon) backgroundImage;
    }

    public final void setTileImage(GameContext image, boolean override) {
        // The layout type is left as it was, unlike setBackgroundImage.
        backgroundImage = image;
    }

    /** A background image scaled to the component. */
    public final void setBackgroundImage(GameContext image) {
        backgroundImage = image;
        // Type 1 lays the image scaled to the component.
        type = 1;
    }

    public final Border getBorder() {
        return border;
    }

    public final void setBorder(Border border) {
        this.border = border;
    }

    public final int getBorderColor() {
        // This is the colour of the Border this style extends, not of the border field.
        return getColor();
    }

    public final void setBorderColor(int color) {
        setColor(color);
    }

    public final Renderer getRenderer() {
        return renderer;
    }

    public final void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Adds a renderer painted over the background, in place of one of the same class. */
    public final void addOverlay(Renderer overlay) {
        if (overlays == null) {
            overlays = new Vector();
        }
        for (int i = 0; i < overlays.size(); i++) {
            // Matches the exact runtime class only, so a subclass of an existing overlay is added
            // alongside it.
            if (overlays.elementAt(i).getClass() == overlay.getClass()) {
                overlays.removeElementAt(i);
            }
        }
        // Appended at the end, so the newest overlay is painted last, on top of the others.
        overlays.addElement(overlay);
    }

    final void paintOverlays(GraphicsContext g, Rect r) {
        // Until the first addOverlay there is no list, and nothing is painted.
        for (int i = 0; overlays != null && i < overlays.size(); i++) {
            ((Renderer) overlays.elementAt(i)).render(g, r);
        }
    }
}

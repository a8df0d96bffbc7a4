package unnamed;

import java.util.Hashtable;

/**
 * The look: paints each kind of component by its style (background, border, icon, text, check
 * box, caret, scroll bar, soft keys, tabs), measures the size each kind asks for, and holds the
 * reading direction and the fonts. Right-to-left mirrors alignment and the soft keys.
 */
public class Display {

    private boolean rtl;
    private int selColor = 0x3c8cdc;
    private Font defaultFont;
    private Font smallFont;
    private GameContext checkOn, checkOff;

    public final boolean isRtl() {
        return rtl;
    }

    public final void setRightToLeft(boolean rtl) {
        this.rtl = rtl;
    }

    public final void setLeftToRight(boolean ltr) {
        this.rtl = !ltr;
    }

    /** Whether text of right-to-left scripts is reordered for display; it is not, whatever the setting. */
    public final void setMirrored(boolean mirrored) {
    }

    /** The effect code that makes a label scroll its text. */
    public final int scrolling() {
        return 1;
    }

    public final Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new TextBuffer(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
                    javax.microedition.lcdui.Font.SIZE_MEDIUM);
        }
        return defaultFont;
    }

    public final Font getSmallFont() {
        if (smallFont == null) {
            smallFont = new TextBuffer(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
                    javax.microedition.lcdui.Font.SIZE_SMALL);
        }
        return smallFont;
    }

    public final boolean isLargeFont() {
        // Over 18 pixels of height counts as a large font.
        return getDefaultFont().getHeight() > 18;
    }

    public final void setCheckImages(GameContext on, GameContext off) {
        checkOn = on;
        checkOff = off;
    }

    /** The drop-down arrow's image; drop-downs are drawn without it. */
    public final void setDropdownImage(GameContext image) {
    }

    /** Resets the fonts so they are measured again on the current painter. */
    public void init() {
        defaultFont = null;
        smallFont = null;
    }

    /** Reads the look's constants from a theme table: "selColor" (decimal or 0x hex). */
    final void applyTheme(Hashtable theme) {
        Object v = theme == null ? null : theme.get("selColor");
        if (v != null) {
            String s = ((String) v).trim();
            // "0x" means hexadecimal, anything else decimal. A malformed value throws
            // NumberFormatException and keeps the previous colour.
            selColor = s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
        }
    }

    public final int getSelectionColor() {
        return selColor;
    }

    /** The size each kind of component asks for: its content plus padding. */
    public Dimension calcPreferredSize(Component c) {
        Style s = c.getStyle();
        Font f = s.getFont();
        int w = 0, h = 0;
        if (c instanceof IconPanel) {
            IconPanel l = (IconPanel) c;
            GameContext icon = l.getIcon();
            String t = l.getText();
            // An empty or null text adds no width and no height, so an icon-only label is just the
            // icon. Example: text 40 wide, icon 16, gap 2 gives 58 plus left and right sides.
            w = t == null || t.length() == 0 ? 0 : f.stringWidth(t);
            h = w > 0 ? f.getHeight() : 0;
            if (icon != null) {
                w += icon.getWidth() + (w > 0 ? l.getGap() : 0);
                h = Math.max(h, icon.getHeight());
            }
            if (c instanceof CheckBox) {
                // A check box adds a square box one font-height wide, plus the gap.
                w += f.getHeight() + l.getGap();
                h = Math.max(h, f.getHeight());
            }
        } else if (c instanceof MessageLabel) {
            MessageLabel m = (MessageLabel) c;
            // Width is sized for the widest letter, W, times the column count.
            w = m.getColumns() * f.charWidth('W');
            h = m.getLineCount() * (f.getHeight() + m.getLineSpacing());
        }
        return new Dimension(w + s.getSide(1) + s.getSide(3), h + s.getSide(0) + s.getSide(2));
    }

    /**
     * Readies the context for a component's text: its font and text colour (the background is
     * already painted, before the content).
     */
    public void applyTextStyle(GraphicsContext g, Component c) {
        Style s = c.paintStyle();
        g.setFont(s.getFont());
        // Disabled components draw in grey whatever their style says.
        g.setColor(c.isEnabled() ? s.getFgColor() : 0x808080);
    }

    /** Paints a component's content (its background is already painted). */
    public void paint(GraphicsContext g, Component c) {
        Style s = c.paintStyle();
        g.setFont(s.getFont());
        g.setColor(c.isEnabled() ? s.getFgColor() : 0x808080);
        int x = c.getX() + s.getSide(1), y = c.getY() + s.getSide(0);
        int w = c.getWidth() - s.getSide(1) - s.getSide(3), h = c.getHeight() - s.getSide(0) - s.getSide(2);
        if (c instanceof CheckBox) {
            paintCheck(g, (CheckBox) c, x, y, h);
        } else if (c instanceof IconPanel) {
            paintLabel(g, (IconPanel) c, x, y, w, h);
        } else if (c instanceof MessageLabel) {
            paintRows(g, (MessageLabel) c);
            if (c instanceof EditField && c.hasFocus()) {
                ((EditField) c).paintCaret(g);
            }
        }
        // The focus frame is drawn over every focused component except containers.
        if (c.hasFocus() && !(c instanceof Container)) {
            g.setColor(selColor);
            g.drawRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());
        }
    }

    private void paintCheck(GraphicsContext g, CheckBox b, int x, int y, int h) {
        int fh = b.getStyle().getFont().getHeight();
        GameContext img = b.isChecked() ? checkOn : checkOff;
        // In right-to-left the box sits at the right edge, inside the right side.
        int bx = rtl ? b.getX() + b.getWidth() - b.getStyle().getSide(3) - fh : x;
        int by = y + (h - fh) / 2;
        if (img != null) {
            g.drawImage(img, bx, by);
        } else {
            g.drawRect(bx, by, fh, fh);
            if (b.isChecked()) {
                g.drawLine(bx + 2, by + fh / 2, bx + fh / 2, by + fh - 3);
                g.drawLine(bx + fh / 2, by + fh - 3, bx + fh - 3, by + 2);
            }
        }
        int off = fh + b.getGap();
        // Left-to-right text starts after the box and gap. Right-to-left text keeps x, and the box
        // takes the right end.
        paintLabel(g, b, rtl ? x : x + off, y, b.getWidth() - b.getStyle().getSide(1) - b.getStyle().getSide(3) - off, h);
    }

    private void paintLabel(GraphicsContext g, IconPanel l, int x, int y, int w, int h) {
        Font f = l.getStyle().getFont();
        String t = l.getText();
        GameContext icon = l.getIcon();
        int tw = t == null ? 0 : f.stringWidth(t);
        int iw = icon == null ? 0 : icon.getWidth() + (tw > 0 ? l.getGap() : 0);
        int align = l.getAlignment();
        // Right-to-left swaps left and right alignment. Centre stays as it is.
        if (rtl && align != IconPanel.CONTENT_CENTER) {
            align = align == IconPanel.LEFT ? IconPanel.RIGHT : IconPanel.LEFT;
        }
        // cx is where the icon-plus-text block starts.
        int cx = align == IconPanel.CONTENT_CENTER ? x + (w - tw - iw) / 2 : align == IconPanel.RIGHT ? x + w - tw - iw : x;
        if (icon != null) {
            // In right-to-left the icon goes after the text, at the block's right end.
            g.drawImage(icon, rtl ? cx + tw + iw - icon.getWidth() : cx, y + (h - icon.getHeight()) / 2);
        }
        if (tw > 0) {
            // a ticker runs round a text wider than its place; a text that fits stays put
            int offset = tw + iw > w ? l.getScrollOffset() % tw : 0;
            g.drawString(t, (rtl ? cx : cx + iw) + offset, y + (h - f.getHeight()) / 2);
        }
    }

    /** Paints the wrapped rows of a multi-line text, masked when its flags ask for it. */
    public void paintRows(GraphicsContext g, MessageLabel m) {
        Style s = m.getStyle();
        Font f = s.getFont();
        int y = m.getY() + s.getSide(0);
        for (int i = 0; i < m.getLineCount(); i++) {
            String t = m.getLine(i);
            if ((m.getFlags() & MessageLabel.PASSWORD) != 0) {
                t = EditField.mask(t);
            }
            int tw = f.stringWidth(t), x = m.getX() + s.getSide(1);
            int free = m.getWidth() - s.getSide(1) - s.getSide(3) - tw;
            int align = m.getAlignment();
            if (align == IconPanel.CONTENT_CENTER) {
                x += free / 2;
            } else if ((align == IconPanel.RIGHT) != rtl) {
                x += free;
            }
            g.drawString(t, x, y);
            y += f.getHeight() + m.getLineSpacing();
        }
    }

    public void paintScrollBar(GraphicsContext g, Container c, int scrollY, int contentHeight) {
        // Zero content height would divide by zero below.
        if (contentHeight <= 0) {
            return;
        }
        int h = c.getHeight();
        int x = rtl ? c.getX() : c.getX() + c.getWidth() - 3;
        g.setColor(0xc0c0c0);
        g.fillRect(x, c.getY(), 3, h);
        g.setColor(selColor);
        // Thumb position and length are proportional. Example: height 100, content 400, scroll 200
        // puts a 25-pixel thumb at 50. It is never shorter than 4.
        g.fillRect(x, c.getY() + scrollY * h / contentHeight, 3, Math.max(4, h * h / contentHeight));
    }

    public final int getSoftKeyHeight() {
        return getDefaultFont().getHeight() + 4;
    }

    /** Paints the bar of soft key labels at the bottom of a screen. */
    public void paintSoftKeys(GraphicsContext g, Menu m, String left, String right) {
        int h = getSoftKeyHeight(), y = m.getHeight() - h, w = m.getWidth();
        g.setColor(0x404040);
        g.fillRect(0, y, w, h);
        g.setColor(0xffffff);
        g.setFont(getDefaultFont());
        // Right-to-left swaps the soft key labels between the two sides.
        if (rtl) {
            String t = left;
            left = right;
            right = t;
        }
        if (left != null) {
            g.drawString(left, 2, y + 2);
        }
        if (right != null) {
            g.drawString(right, w - 2 - getDefaultFont().stringWidth(right), y + 2);
        }
    }

    /**
     * Paints a tab bar: each tab's label in its own cell, the selected one highlighted and the
     * focused one framed, shifted left by the scroll offset.
     */
    public void renderTabs(Component owner, GraphicsContext g, Rect r, Component[] tabs, Component content,
            int selected, Rect[] cells, int focused, int scroll) {
        for (int i = 0; tabs != null && i < tabs.length; i++) {
            Rect cell = cells[i];
            int cx = r.getX() + cell.getX() - scroll, cw = cell.getSize().getWidth(), ch = cell.getSize().getHeight();
            if (rtl) {
                // Right-to-left mirrors each cell in the bar, with the scroll still applied.
                cx = r.getX() + r.getSize().getWidth() - (cell.getX() - scroll) - cw;
            }
            g.setColor(i == selected ? selColor : 0xd0d0d0);
            g.fillRect(cx, r.getY() + cell.getY(), cw, ch);
            g.setColor(i == selected ? 0xffffff : 0);
            String t = ((IconPanel) tabs[i]).getText();
            Font f = tabs[i].getStyle().getFont();
            g.setFont(f);
            g.drawString(t, cx + (cw - f.stringWidth(t)) / 2, r.getY() + cell.getY() + (ch - f.getHeight()) / 2);
            if (i == focused) {
                g.setColor(0);
                g.drawRect(cx, r.getY() + cell.getY(), cw, ch);
            }
        }
    }
}

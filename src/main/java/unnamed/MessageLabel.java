package unnamed;

import java.util.Vector;

/**
 * Multi-line text: wraps at word boundaries to the width (or only at line breaks when wrapping is
 * off), shows at least the given rows, and masks its text when the PASSWORD flag is set. It starts
 * editable (and so focusable), a text area; read-only uses turn that off.
 */
public class MessageLabel extends Component {

    public static final int PASSWORD = 0x10000;

    String text = "";
    private int rows = 1, columns = 20;
    private boolean wrap = true;
    private boolean editable;
    private int flags;
    private int alignment = IconPanel.LEFT;
    private Vector lines;
    /**
     * Width the cached lines were wrapped for; -1 matches no real width.
     */
    private int linesWidth = -1;

    public MessageLabel() {
        this("", 1, 20);
    }

    public MessageLabel(int rows, int columns) {
        this("", rows, columns);
    }

    public MessageLabel(String text, int rows, int columns) {
        this.text = text == null ? "" : text;
        this.rows = rows;
        this.columns = columns;
        // This also makes the label focusable; read-only uses call setEditable(false) afterwards.
        setEditable(true);
        getStyle().setPadding(1, 1, 2, 2);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Dropping the cache makes the next lines() wrap the new text.
        lines = null;
        repaint();
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
        setFocusable(editable);
    }

    public final boolean isEditable() {
        return editable;
    }

    /** Fire on an editable text area edits its text in the device's editor. */
    void fire() {
        if (editable) {
            new NativeEditor(this).onEvent(new Command(this, 1));
        }
    }

    public final void setWordWrap(boolean wrap) {
        this.wrap = wrap;
        // The width check alone would not notice a change of wrap mode, so the cache is dropped.
        lines = null;
    }

    public final void setUIID(String id) {
        setName(id);
    }

    public final int getFlags() {
        return flags;
    }

    public final void setConstraint(int flags) {
        this.flags = flags;
    }

    public final void setMaskedInput() {
        flags |= PASSWORD;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final int getColumns() {
        return columns;
    }

    /** Space between rows. */
    public final int getLineSpacing() {
        return 0;
    }

    private Vector lines() {
        int w = getWidth() - getStyle().getSide(1) - getStyle().getSide(3);
        // Before layout the width is unknown, so it is taken as columns of 'W'. For example, 20
        // columns of a 6-pixel 'W' give 120.
        if (w <= 0) {
            w = columns * getStyle().getFont().charWidth('W');
        }
        if (lines == null || w != linesWidth) {
            lines = wrap(text, getStyle().getFont(), wrap ? w : Integer.MAX_VALUE);
            linesWidth = w;
        }
        return lines;
    }

    /** Breaks text into lines at '\n' and, past width, at the last space (or anywhere). */
    static Vector wrap(String text, Font f, int width) {
        Vector out = new Vector();
        int start = 0;
        // "<=" lets empty text, or text ending in '\n', still give a last, empty line.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = text.substring(start, nl < 0 ? text.length() : nl);
            // A single character wider than the width is kept on its own line; otherwise this
            // would never end.
            while (f.stringWidth(para) > width && para.length() > 1) {
                int cut = para.length() - 1;
                // The cut never drops below 1, so each line takes at least one character.
                while (cut > 1 && f.stringWidth(para.substring(0, cut)) > width) {
                    cut--;
                }
                int sp = para.lastIndexOf(' ', cut);
                // Breaking after the space leaves it at the end of the line. A space at index 0 is
                // ignored, so the word is cut mid-way instead.
                if (sp > 0) {
                    cut = sp + 1;
                }
                out.addElement(para.substring(0, cut));
                para = para.substring(cut);
            }
            out.addElement(para);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        return out;
    }

    public final int getLineCount() {
        // At least rows lines, even for short or empty text; getLine pads with "".
        return Math.max(rows, lines().size());
    }

    /** Row i of the wrapped text ("" past the text). */
    public final String getLine(int i) {
        Vector l = lines();
        return i < l.size() ? (String) l.elementAt(i) : "";
    }
}

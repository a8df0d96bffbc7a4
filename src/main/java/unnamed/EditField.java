package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A text field with multi-tap entry: each digit key cycles through the characters its input mode
 * gives it (a repeat within a second replaces the character just typed; a full keyboard's keys
 * type their character each time), '#' switches to the next input mode, clear deletes before the
 * caret, left and right move the caret. Modes are tables of key code to characters registered by
 * name (loadKeys); "123" enters digits. A mode registered with firstCharUppercase capitalises the
 * first letter of a sentence only. Masked fields show '*' for each character.
 */
public class EditField extends MessageLabel {

    /**
     * A second press of the same key within this many milliseconds cycles the character just typed
     * instead of typing a new one.
     */
    private static final long REPEAT_MS = 1000;
    /**
     * Mode tables are shared by every field and keyed by mode name; registering a name again
     * replaces its table.
     */
    private static final Hashtable modes = new Hashtable();
    private static final Hashtable firstUpper = new Hashtable();
    private static int defaultMode;

    static {
        // Entry i belongs to key '0' + i, and each ends with the digit itself: key '2' cycles a,
        // b, c, 2.
        String[] lower = {" 0", ".,?!'\"1-()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        Hashtable lo = new Hashtable(), up = new Hashtable();
        for (int i = 0; i < lower.length; i++) {
            lo.put(new Integer('0' + i), lower[i]);
            // The upper table differs from the lower only in letters, because toUpperCase leaves
            // digits and punctuation alone.
            up.put(new Integer('0' + i), lower[i].toUpperCase());
        }
        loadKeys("abc", lo, false);
        loadKeys("ABC", up, false);
        // "Abc" uses the upper table, and getChar lowers each letter that does not start a
        // sentence.
        loadKeys("Abc", up, true);
    }

    /**
     * '#' steps through this order and inputMode indexes it. Every read takes the index modulo the
     * length, so an index from a longer order still names a mode.
     */
    private String[] modeOrder = {"Abc", "abc", "ABC", "123"};
    public String pendingText;
    public int caretPosition;
    public int inputMode = defaultMode;
    private boolean editing;
    /**
     * -1 means no character is cycling, so no key can count as a repeat.
     */
    private int lastKey = -1;
    private int taps;
    private long lastTime;
    /**
     * The limit holds back new characters only; a repeat replaces a character and still goes
     * through.
     */
    private int maxLength = 1000;
    private String savedText = "";
    private final Vector changeListeners = new Vector();
    private final Vector focusListeners = new Vector();

    public EditField() {
        this(null);
    }

    public EditField(String allowedModes) {
        super("", 1, 20);
        setEditable(true);
        getStyle().setBgColor(0xffffff);
        getStyle().setBorder(Border.createLine(1, 0x808080));
        setWordWrap(false);
    }

    /** Registers an input mode: key code (Integer) to the characters the key cycles through. */
    public static void loadKeys(String name, Hashtable keys, boolean firstCharUppercase) {
        modes.put(name, keys);
        firstUpper.put(name, firstCharUppercase ? Boolean.TRUE : Boolean.FALSE);
    }

    /** New fields start in their first mode again. */
    public static void resetMode() {
        defaultMode = 0;
    }

    static String mask(String t) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < t.length(); i++) {
            b.append('*');
        }
        return b.toString();
    }

    public final void setInputModeOrder(String[] order) {
        if (order != null && order.length > 0) {
            modeOrder = order;
            inputMode = 0;
        }
    }

    public final String getInputMode() {
        return modeOrder[inputMode % modeOrder.length];
    }

    public final void setMaxLength(int max) {
        maxLength = max;
    }

    /**
     * Moves the caret to the end and ends any cycling, so the next press types a new character.
     */
    public void setText(String t) {
        super.setText(t);
        caretPosition = getText().length();
        pendingText = null;
    }

    public final void clear() {
        setText("");
        notifyChanged(this);
    }

    public final boolean isEmpty() {
        return getText().length() == 0;
    }

    public final boolean isCursorAtEnd() {
        return caretPosition >= getText().length();
    }

    public final int getCaretPosition() {
        return caretPosition;
    }

    public final void setCaretPosition(int pos) {
        caretPosition = Math.max(0, Math.min(pos, getText().length()));
        repaint();
    }

    public final boolean isEditing() {
        return editing;
    }

    /**
     * Entering editing keeps the text for discardChanges; leaving ends the cycling of the last
     * character.
     */
    public final void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            savedText = getText();
        } else {
            flushPending();
        }
    }

    /**
     * The caret is clamped to 0..length. The mode is taken as given, and reads of it wrap modulo
     * the order length.
     */
    public final void restoreInput(String text, int caret, int mode) {
        if (text != null) {
            super.setText(text);
        }
        caretPosition = Math.max(0, Math.min(caret, getText().length()));
        inputMode = mode;
    }

    /** Ends the cycling of the character just typed. */
    protected final void flushPending() {
        pendingText = null;
        lastKey = -1;
    }

    public final void addDataChangedListener(ItemListener l) {
        changeListeners.addElement(l);
    }

    /** Hears focus: focusGained when the field gains it, focusLost when it leaves. */
    public final void addFocusListener(ComponentListener l) {
        focusListeners.addElement(l);
    }

    void onFocusChange(boolean gained) {
        if (!gained) {
            flushPending();
        }
        for (int i = 0; i < focusListeners.size(); i++) {
            ComponentListener l = (ComponentListener) focusListeners.elementAt(i);
            if (gained) {
                l.focusGained(this);
            } else {
                l.focusLost(this);
            }
        }
    }

    /** When the text was last saved; the field does not keep it. */
    static void setSaveTime(EditField e, long time) {
    }

    /** Takes the text typed as the field's value. */
    static void commit(EditField e) {
        e.flushPending();
        // After this, discardChanges returns to this text.
        e.savedText = e.getText();
    }

    static void notifyChanged(EditField e) {
        for (int i = 0; i < e.changeListeners.size(); i++) {
            ((ItemListener) e.changeListeners.elementAt(i)).execute();
        }
    }

    public final void finishEdit() {
        setEditing(false);
        repaint();
    }

    public final void discardChanges() {
        super.setText(savedText);
        caretPosition = savedText.length();
        setEditing(false);
    }

    /** True for keys a full keyboard types directly (not the phone keypad's). */
    protected boolean isKeyboardKey(int code) {
        // Printable codes (32 and up) other than the keypad's digits, '#' and '*'.
        return code >= 32 && code != '#' && code != '*' && (code < '0' || code > '9');
    }

    /** True for keys entered as characters although they have another use. */
    protected boolean isSpecialKey(int code) {
        return code >= '0' && code <= '9' || code == '*';
    }

    /** The character key code gives in mode (an index of the mode order); '\0' for none. */
    protected char getChar(int mode, int code, boolean last) {
        String name = modeOrder[mode % modeOrder.length];
        if ("123".equals(name)) {
            // In the numeric mode digits and '*' type themselves and every other key types
            // nothing.
            return code >= '0' && code <= '9' || code == '*' ? (char) code : '\0';
        }
        Hashtable keys = (Hashtable) modes.get(name);
        String chars = keys == null ? null : (String) keys.get(new Integer(code));
        if (chars == null) {
            // '*' types itself in a mode whose table has no entry for it.
            return code == '*' ? '*' : '\0';
        }
        // taps counts repeats modulo the length: in "abc", key '2' pressed five times gives taps
        // 4, and 4 % 4 = 0 wraps back to 'a'.
        char c = chars.charAt((last ? taps : 0) % chars.length());
        if (firstUpper.get(name) == Boolean.TRUE) {
            // On a repeat the character before the caret is the one being replaced, so it is left
            // out. Trimming skips spaces, so after "Hi. " the last character is '.' and the letter
            // is capitalised.
            String before = getText().substring(0, caretPosition - (last ? 1 : 0)).trim();
            boolean start = before.length() == 0 || ".!?".indexOf(before.charAt(before.length() - 1)) >= 0;
            c = start ? Character.toUpperCase(c) : Character.toLowerCase(c);
        }
        return c;
    }

    /** Typed in place: fire does not open the device's editor. */
    void fire() {
    }

    boolean wantsKey(int code, int action) {
        // Takes every positive code, clear (-8), and left and right; other negative codes go
        // elsewhere.
        return code > 0 || code == -8 || action == javax.microedition.lcdui.Canvas.LEFT
                || action == javax.microedition.lcdui.Canvas.RIGHT;
    }

    public void onKeyPressed(int code) {
        if (!isEnabled() || !isEditable()) {
            return;
        }
        String t = getText();
        long now = System.currentTimeMillis();
        if (isKeyboardKey(code) || isSpecialKey(code)) {
            // in the numeric mode every press is a new digit, and a full keyboard's key is typed anew
            boolean last = !isKeyboardKey(code) && code == lastKey && pendingText != null && now - lastTime < REPEAT_MS
                    && !"123".equals(modeOrder[inputMode % modeOrder.length]);
            if (last) {
                taps++;
            } else {
                flushPending();
                taps = 0;
            }
            char c = isKeyboardKey(code) ? (char) code : getChar(inputMode, code, last);
            if (c != '\0') {
                if (last) {
                    // A repeat replaces the character before the caret and leaves the caret where
                    // it is.
                    t = t.substring(0, caretPosition - 1) + c + t.substring(caretPosition);
                } else if (t.length() < maxLength) {
                    t = t.substring(0, caretPosition) + c + t.substring(caretPosition);
                    caretPosition++;
                }
                super.setText(t);
                pendingText = String.valueOf(c);
                lastKey = code;
                lastTime = now;
                // Typing sets the flag directly, so savedText is not taken here.
                editing = true;
                notifyChanged(this);
            }
        } else if (code == '#') {
            flushPending();
            // Wraps from the last mode back to the first.
            inputMode = (inputMode + 1) % modeOrder.length;
            repaint();
        } else if (code == -8) {
            // Clear at the start of the text does nothing and tells no listener.
            if (caretPosition > 0) {
                flushPending();
                super.setText(t.substring(0, caretPosition - 1) + t.substring(caretPosition));
                caretPosition--;
                notifyChanged(this);
            }
        } else {
            // Any other key counts only as a game action; setCaretPosition clamps the move to
            // 0..length.
            int action = DisplayManager.getInstance().getKeyAction(code);
            flushPending();
            if (action == javax.microedition.lcdui.Canvas.LEFT) {
                setCaretPosition(caretPosition - 1);
            } else if (action == javax.microedition.lcdui.Canvas.RIGHT) {
                setCaretPosition(caretPosition + 1);
            }
        }
    }

    /** Draws the caret after the character before it, and the input mode at the right. */
    final void paintCaret(GraphicsContext g) {
        Style s = getStyle();
        Font f = s.getFont();
        // A masked field measures the caret over asterisks so that it lines up with what is drawn.
        String shown = (getFlags() & PASSWORD) != 0 ? mask(getText()) : getText();
        // min keeps substring in range when the caret is past the text.
        int cx = getX() + s.getSide(1) + f.stringWidth(shown.substring(0, Math.min(caretPosition, shown.length())));
        g.setColor(s.getFgColor());
        g.drawLine(cx, getY() + s.getSide(0), cx, getY() + s.getSide(0) + f.getHeight());
        String m = getInputMode();
        g.setColor(0x808080);
        // The mode name is right-aligned inside the right side of the style.
        g.drawString(m, getX() + getWidth() - s.getSide(3) - f.stringWidth(m), getY() + s.getSide(0));
    }
}

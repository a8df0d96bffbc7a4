/*
 * Text field that changes its key handling when the microedition.platform system property starts
 * with SonyEricsson, checked once at class load. On such devices it calls EditField.resetMode on
 * creation and treats no key as a keyboard key. It also makes '#' special inside existing text and
 * turns a space from the 0 key into '+'. When '#' yields no character it flushes pending input and
 * types a space. On other devices it defers to EditField.
 */
package unnamed;

class SonyEricssonTextBox extends EditField {

    private static final boolean sonyEricsson;

    static {
        final String platform = System.getProperty("microedition.platform");
        // A missing property counts as not SonyEricsson.
        sonyEricsson = platform != null && platform.startsWith("SonyEricsson");
    }

    public SonyEricssonTextBox() {
        super();
        if (sonyEricsson)
            EditField.resetMode();
    }

    public SonyEricssonTextBox(final String allowedModes) {
        super(allowedModes);
        if (sonyEricsson)
            EditField.resetMode();
    }

    protected final boolean isKeyboardKey(final int code) {
        if (sonyEricsson)
            return false;
        return super.isKeyboardKey(code);
    }

    protected final boolean isSpecialKey(final int code) {
        // '#' is special only when there is text and the cursor is not at the end.
        if (code == javax.microedition.lcdui.Canvas.KEY_POUND && sonyEricsson && !isEmpty() && !isCursorAtEnd())
            return true;
        return super.isSpecialKey(code);
    }

    protected final char getChar(final int mode, final int code,
                                 final boolean last) {
        char ch = super.getChar(mode, code, last);
        if (code == javax.microedition.lcdui.Canvas.KEY_NUM0 || code == javax.microedition.lcdui.Canvas.KEY_POUND) {
            if (sonyEricsson) {
                if (code == javax.microedition.lcdui.Canvas.KEY_NUM0 && ch == ' ')
                    ch = '+';
                else if (code == javax.microedition.lcdui.Canvas.KEY_POUND && ch == '\0') {
                    flushPending();
                    ch = ' ';
                }
            }
        }
        return ch;
    }
}

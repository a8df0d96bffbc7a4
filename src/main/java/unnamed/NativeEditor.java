package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Edits a text field's text in the device's own full-screen editor: a command of code 1 opens it
 * on the text; OK puts the edited text back in the field, and either command returns to the screen.
 */
final class NativeEditor implements CommandListener, javax.microedition.lcdui.CommandListener {

    private final MessageLabel field;
    private TextBox box;

    NativeEditor(MessageLabel field) {
        this.field = field;
    }

    public final void onEvent(Command command) {
        if (command.getCode() == 1) {
            // The box holds at most 1000 characters; under MIDP a longer text makes the TextBox
            // constructor throw IllegalArgumentException.
            box = new TextBox(null, field.getText(), 1000, TextField.ANY);
            box.addCommand(new javax.microedition.lcdui.Command(Localizer.getInstance().translate("ok"), javax.microedition.lcdui.Command.OK, 1));
            box.addCommand(new javax.microedition.lcdui.Command(Localizer.getInstance().translate("cancel"), javax.microedition.lcdui.Command.CANCEL, 1));
            box.setCommandListener(this);
            javax.microedition.lcdui.Display.getDisplay(DisplayManager.getInstance().getMidlet()).setCurrent(box);
        }
    }

    public final void commandAction(javax.microedition.lcdui.Command command, Displayable d) {
        if (command.getCommandType() == javax.microedition.lcdui.Command.OK) {
            // Only OK writes back; Cancel leaves the field's text unchanged.
            field.setText(box.getString());
        }
        // Either command hands the display back from the box to the toolkit's screen.
        DisplayManager.getInstance().init(DisplayManager.getInstance().getMidlet());
    }
}

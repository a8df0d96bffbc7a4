package unnamed;

/**
 * A small dialog popping up over part of the screen, with a frame border.
 */
public class PopupDialog extends BaseDialog {

    public PopupDialog() {
        // The border goes on the dialog style.
        getDialogStyle().setBorder(Border.createLine(1, 0));
    }
}

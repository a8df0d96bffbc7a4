package unnamed;

/**
 * The Select command of an options submenu: runs the entry selected in the submenu.
 */
final class SelectAction extends Action {

    private final OptionsDialog dialog;

    private final BaseDialog popup;

    SelectAction(OptionsDialog dialog, String label, BaseDialog popup) {
        // Command type 1, the same type as TemplatePicker's cancel action.
        super(label, 1);
        this.dialog = dialog;
        this.popup = popup;
    }

    public final void onFinish(Command ev) {
        // A new listener is built for each finish and given this dialog, the popup and the event.
        new NextItemListener(dialog, popup).onEvent(ev);
    }
}

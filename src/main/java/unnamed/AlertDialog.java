/*
 * Builds and shows a borderless alert whose icon, message and button set are all picked by an
 * integer kind, then turns the user's chosen action into a boolean. The dialog's look comes from
 * the shared context's resources, and its message text comes from localized resource keys,
 * sometimes joined to a caller-supplied name. Callers learn only accept versus refuse, not which
 * button was pressed.
 */
package unnamed;

import icq.ResourceLoader;

public final class AlertDialog extends BaseDialog
{
    private static final Action okButton = new Action("ok", 1);
    private static final Action cancelButton = new Action("cancel", 10);
    /**
     * Shares id 1 with OK; Action.equals compares ids, so a choice of either equals both.
     */
    private static final Action addContactButton = new Action("AddICQContact", 1);
    
    static {
        // constructed but never kept
        new Action("Close", 10);
    }
    
    /**
     * Reconnect (11) and Block (116) have ids distinct from OK and Cancel, so the final test in
     * showDialog can tell them apart.
     */
    private static final Action reconnectButton = new Action("Reconnect", 11);
    private static final Action blockButton = new Action("Block", 116);
    /**
     * Source of the background image, icons and font; it must be set before showDialog runs, since
     * every lookup goes through it.
     */
    private AppContext context;
    
    public AlertDialog(final AppContext context) {
        super(" ");
        this.setTitle("");
        this.context = context;
    }
    
    /**
     * Returns true when the chosen action is OK, AddICQContact or Reconnect, and false otherwise.
     * For example, kind 5 with Reconnect pressed gives true, and kind 2 with Block pressed gives
     * false, the same as Cancel.
     */
    public final boolean showDialog(final int kind, final String name, final String text) {
        this.setCloseable(false);
        this.setLayer(2);
        this.getContentPane().getStyle().setExpand(0, true);
        this.setLayout(new StackLayout(2));
        this.getStyle().setBackgroundImage(this.context.resources.getIcon("LoginBackground"));
        this.getTitleBar().setVisible(false);
        // Holds a filler first, then the icon in the West slot and the message in the Center slot.
        final Container borderPanel = new Container();
        borderPanel.add(new Filler());
        borderPanel.getStyle().setPadding(0, 5);
        borderPanel.getStyle().setPadding(1, 5);
        borderPanel.getStyle().setPadding(3, 5);
        borderPanel.getStyle().setExpand(0, true);
        this.setContent(borderPanel);
        DialogIcon dialogIcon;
        // Kinds 0, 1, 2 and 5, plus any negative kind, get the info icon; every other kind,
        // including values above 10, gets the question icon.
        if (kind <= 2 || kind == 5) {
            dialogIcon = this.context.resources.getIcon("IconI");
        }
        else {
            dialogIcon = this.context.resources.getIcon("IconQuestion");
        }
        final IconPanel iconPanel = new IconPanel();
        iconPanel.setIcon(dialogIcon);
        iconPanel.setAlignment(IconPanel.CONTENT_CENTER);
        iconPanel.getStyle().setExpand(0, true);
        borderPanel.add("West", iconPanel);
        // Stays null for any kind outside 0 to 10, because the switch has no default.
        String message = null;
        // For kinds 1 to 4 the localized text is joined to name with no separator, so any spacing
        // must come from name or the resource.
        switch (kind) {
            case 0: {
                // Kind 0 treats text as a resource key and falls back to the key itself when no
                // text is found.
                message = ResourceLoader.getLocalizedText(text, text);
                break;
            }
            case 1: {
                message = name + Localizer.getInstance().localize("InfoWasAdded", "InfoWasAdded");
                break;
            }
            case 2: {
                message = Localizer.getInstance().localize("InfoBeenadded", "InfoBeenadded") + name;
                break;
            }
            case 3: {
                message = Localizer.getInstance().localize("WarrningDelete", "WarrningDelete") + name;
                break;
            }
            case 4: {
                message = Localizer.getInstance().localize("WarnningBlock", "WarnningBlock") + name;
                break;
            }
            case 5: {
                message = Localizer.getInstance().localize("ErrorDisconnect", "ErrorDisconnect");
                break;
            }
            case 6: {
                message = Localizer.getInstance().localize("SnoogMsg", "SnoogMsg");
                break;
            }
            case 7: {
                message = ResourceLoader.getLocalizedText("UpgradeMsg", "Your ICQ software need to be upgraded \n press OK to continue");
                break;
            }
            case 8: {
                // Kind 8 shows name unchanged, with no lookup.
                message = name;
                break;
            }
            case 9: {
                message = ResourceLoader.getLocalizedText("AuthorizationRequest", "Sent status request");
                break;
            }
            case 10: {
                message = ResourceLoader.getLocalizedText("SendError", "Your message could not be sent at the moment");
                break;
            }
        }
        // Wrapping is off, so lines break only where the text itself has a newline, as in the kind
        // 7 fallback.
        final MessageLabel messageLabel = new MessageLabel(message, 2, 30);
        messageLabel.setName("Label");
        messageLabel.getStyle().setExpand(0, true);
        messageLabel.getStyle().setFont(this.context.resources.getFont("TohamaB13"));
        messageLabel.setWordWrap(false);
        messageLabel.setEditable(false);
        borderPanel.add("Center", messageLabel);
        // Kinds 0 and 8 get OK alone, kind 5 gets Reconnect and Cancel, and kind 2 gets
        // AddICQContact and Block. All other kinds get OK and Cancel, including 1, 3, 4, 6, 7, 9
        // and 10.
        if (kind == 0 || kind == 8) {
            this.addCommand(AlertDialog.okButton);
        }
        else if (kind == 5) {
            this.addCommand(AlertDialog.reconnectButton);
            this.addCommand(AlertDialog.cancelButton);
        }
        else if (kind == 2) {
            this.addCommand(AlertDialog.addContactButton);
            this.addCommand(AlertDialog.blockButton);
        }
        else {
            this.addCommand(AlertDialog.okButton);
            this.addCommand(AlertDialog.cancelButton);
        }
        final Action choice = this.showDialog(0, 0, 0, 0, false, true);
        // Block and Cancel fall through to false, so a kind 2 caller cannot tell blocking apart
        // from dismissing.
        if (choice.equals(AlertDialog.okButton) || choice.equals(AlertDialog.addContactButton) || choice.equals(AlertDialog.reconnectButton)) {
            return true;
        }
        return false;
    }
}

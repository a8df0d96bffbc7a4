package unnamed;

import icq.ResourceLoader;

public final class AlertDialog extends BaseDialog
{
    private static final Action okButton = new Action("ok", 1);
    private static final Action cancelButton = new Action("cancel", 10);
    /**
     * Shares command type 1 with OK, but showDialog compares the chosen action against each field,
     * not against the type.
     */
    private static final Action addContactButton = new Action("AddICQContact", 1);
    
    static {
        // constructed but never kept
        new Action("Close", 10);
    }
    
    private static final Action reconnectButton = new Action("Reconnect", 11);
    private static final Action blockButton = new Action("Block", 116);
    private AppContext context;
    
    public AlertDialog(final AppContext context) {
        super(" ");
        this.setTitle("");
        this.context = context;
    }
    
    /**
     * Blocks until the user picks a button and returns true if the choice was an accepting one. A
     * kind outside 0..10 leaves the label text null and still shows OK and Cancel.
     */
    public final boolean showDialog(final int n, final String s, final String s2) {
        this.setCloseable(false);
        this.setLayer(2);
        this.getContentPane().getStyle().setExpand(0, true);
        this.setLayout(new StackLayout(2));
        this.getStyle().setBackgroundImage(this.context.resources.getIcon("LoginBackground"));
        this.getTitleBar().setVisible(false);
        final Container borderPanel = new Container();
        borderPanel.add(new Filler());
        borderPanel.getStyle().setPadding(0, 5);
        borderPanel.getStyle().setPadding(1, 5);
        borderPanel.getStyle().setPadding(3, 5);
        borderPanel.getStyle().setExpand(0, true);
        this.setContent(borderPanel);
        DialogIcon dialogIcon;
        // Kinds 0, 1, 2 and 5 get the info icon; every other kind, including unknown ones, gets
        // the question icon.
        if (n <= 2 || n == 5) {
            dialogIcon = this.context.resources.getIcon("IconI");
        }
        else {
            dialogIcon = this.context.resources.getIcon("IconQuestion");
        }
        final IconPanel iconPanel;
        (iconPanel = new IconPanel()).setIcon(dialogIcon);
        iconPanel.setAlignment(4);
        iconPanel.getStyle().setExpand(0, true);
        borderPanel.add("West", iconPanel);
        String s3 = null;
        // For kinds 1 to 4 the localized text is joined to s with no separator, so any spacing
        // must come from s or the resource.
        switch (n) {
            case 0: {
                // Kind 0 treats s2 as a resource key and falls back to the key itself when no text
                // is found.
                s3 = ResourceLoader.getLocalizedText(s2, s2);
                break;
            }
            case 1: {
                s3 = s + Localizer.getInstance().localize("InfoWasAdded", "InfoWasAdded");
                break;
            }
            case 2: {
                s3 = Localizer.getInstance().localize("InfoBeenadded", "InfoBeenadded") + s;
                break;
            }
            case 3: {
                s3 = Localizer.getInstance().localize("WarrningDelete", "WarrningDelete") + s;
                break;
            }
            case 4: {
                s3 = Localizer.getInstance().localize("WarnningBlock", "WarnningBlock") + s;
                break;
            }
            case 5: {
                s3 = Localizer.getInstance().localize("ErrorDisconnect", "ErrorDisconnect");
                break;
            }
            case 6: {
                s3 = Localizer.getInstance().localize("SnoogMsg", "SnoogMsg");
                break;
            }
            case 7: {
                s3 = ResourceLoader.getLocalizedText("UpgradeMsg", "Your ICQ software need to be upgraded \n press OK to continue");
                break;
            }
            case 8: {
                // Kind 8 shows s unchanged, with no lookup.
                s3 = s;
                break;
            }
            case 9: {
                s3 = ResourceLoader.getLocalizedText("AuthorizationRequest", "Sent status request");
                break;
            }
            case 10: {
                s3 = ResourceLoader.getLocalizedText("SendError", "Your message could not be sent at the moment");
                break;
            }
        }
        final MessageLabel messageLabel;
        (messageLabel = new MessageLabel(s3, 2, 30)).setName("Label");
        messageLabel.getStyle().setExpand(0, true);
        messageLabel.getStyle().setFont(this.context.resources.getFont("TohamaB13"));
        messageLabel.setWordWrap(false);
        messageLabel.setEditable(false);
        borderPanel.add("Center", messageLabel);
        // Kinds 0 and 8 offer only OK, so the dialog cannot return false through Cancel.
        if (n == 0 || n == 8) {
            this.addCommand(AlertDialog.okButton);
        }
        else if (n == 5) {
            this.addCommand(AlertDialog.reconnectButton);
            this.addCommand(AlertDialog.cancelButton);
        }
        else if (n == 2) {
            this.addCommand(AlertDialog.addContactButton);
            this.addCommand(AlertDialog.blockButton);
        }
        else {
            this.addCommand(AlertDialog.okButton);
            this.addCommand(AlertDialog.cancelButton);
        }
        final Action showModal;
        // Only OK, AddICQContact and Reconnect count as acceptance; Cancel, Block or any other
        // result gives false.
        if ((showModal = this.showDialog(0, 0, 0, 0, false, true)).equals(AlertDialog.okButton) || showModal.equals(AlertDialog.addContactButton) || showModal.equals(AlertDialog.reconnectButton)) {
            return true;
        }
        return false;
    }
}

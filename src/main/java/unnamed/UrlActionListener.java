/*
 * Handles commands on a link dialog. With no action and code 8 or -1, or with action id 21, it
 * opens the Form's text in the browser via the midlet. Action id 20 disposes the dialog.
 */
package unnamed;

import icq.ICQMidlet;

final class UrlActionListener
        implements CommandListener {
    private final Form linkList;
    private final BaseDialog dialog;

    UrlActionListener(Form linkList, BaseDialog dialog) {
        this.linkList = linkList;
        this.dialog = dialog;
    }

    public final void onEvent(Command command) {
        int code = command.getCode();
        Action action;
        if ((action = command.getAction()) == null && (code == 8 || code == -1) || action != null && action.getId() == 21) {
            String url = this.linkList.getText();
            // The scheme is matched in any case, as links keep the case they were written in.
            String lowerUrl = url.toLowerCase();
            if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
                url = new StringBuffer().append("http://").append(url).toString();
            }
            BrowserLauncher.openUrl(ICQMidlet.instance, url);
        } else if (action != null && action.getId() == 20) {
            this.dialog.dispose();
        }
    }
}

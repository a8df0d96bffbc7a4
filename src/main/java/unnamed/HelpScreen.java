package unnamed;

import icq.ICQMidlet;
import icq.ResourceLoader;

import java.util.Vector;

public class HelpScreen extends BaseDialog implements CommandListener {
    /**
     * Ids 1 and 2 are the values onEvent compares against.
     */
    private static final Action okCommand = new Action("ok", 1);
    private static final Action linksCommand = new Action("links", 2);
    private AppContext context;
    private Vector links;

    public HelpScreen(AppContext context) {
        this.context = context;
    }

    public final boolean showPage(int page) {
        String text;
        setScrollable(false);
        setFocusable(false);
        setLayout(new StackLayout(2));
        getStyle().setBgColor(0xffffff);
        getStyle().setBgTransparency(0xff);
        getDialogStyle().setPadding(8, 8, 0, 0);
        getDialogStyle().setMargin(0, 0, 0, 0);
        // Page 2 gets a plain border, the other pages a left padding instead.
        if (page == 2) {
            getDialogStyle().setBorder(Border.create(0, 0, 8));
        } else {
            getDialogStyle().setPadding(1, 27);
        }
        // Any page other than 0, 1 or 2 keeps this empty text, so the dialog shows no text, finds
        // no links and offers only ok.
        text = "";
        if (page == 0) {
            text = ResourceLoader.getLocalizedText("HelpText", "HelpText");
        } else if (page == 1) {
            // Joins the MIDlet-Version and Build-Number application properties into one string,
            // which is then the single argument formatted into the localized about text.
            String version = new StringBuffer(ICQMidlet.instance.getAppProperty("MIDlet-Version")).append(" (build: ").append(ICQMidlet.instance.getAppProperty("Build-Number")).toString();
            text = Log.formatString(ResourceLoader.getLocalizedText("AboutText", "AboutText"), new String[]{version});
        } else if (page == 2) {
            text = ResourceLoader.getLocalizedText("SLAText", "SLAText");
        }
        // Rebuilt on every call, so links from an earlier page never carry over.
        links = new Vector();
        // collect the "http://" and "www." links found in the text
        String lowerCase = text.toLowerCase();
        String linkText = text;
        int httpPos = lowerCase.indexOf("http://");
        int wwwPos = lowerCase.indexOf("www.");
        // Takes the earlier match when both exist, otherwise the one found, or -1 when neither is
        // found, which skips the loop.
        int pos = httpPos >= 0 && wwwPos >= 0 ? Math.min(httpPos, wwwPos) : Math.max(httpPos, wwwPos);
        while (pos >= 0) {
            int end = lowerCase.indexOf(' ', pos);
            if (end < 0) end = lowerCase.length();
            links.addElement(linkText.substring(pos, end));
            // Both strings are cut at the same point so their positions stay aligned; the link is
            // taken from linkText to keep the original case, and the search resumes after it so no
            // link is added twice.
            lowerCase = lowerCase.substring(end);
            linkText = linkText.substring(end);
            httpPos = lowerCase.indexOf("http://");
            wwwPos = lowerCase.indexOf("www.");
            pos = httpPos >= 0 && wwwPos >= 0 ? Math.min(httpPos, wwwPos) : Math.max(httpPos, wwwPos);
        }
        MessageLabel label = new MessageLabel();
        label.setText(text);
        label.setUIID("Label");
        label.getStyle().setPadding(0, 0, 5, 5);
        label.getStyle().setBgTransparency(0, true);
        label.getStyle().setFont(context.resources.getFont("TohamaB11"));
        label.setFocusable(false);
        add(label);
        addCommand(okCommand);
        if (!links.isEmpty()) {
            addCommand(linksCommand);
        }
        setCommandListener(this);
        showDialog(0, 0, 0, 0, false, true);
        // Always returns true.
        return true;
    }

    public final void onEvent(Command command) {
        Action action = command.getAction();
        if (action.getId() == 1) {
            dispose();
        } else if (action.getId() == 2) {
            ChatScreen.showMessageMenu(links);
        }
    }
}

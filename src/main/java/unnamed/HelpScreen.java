package unnamed;

import icq.ICQMidlet;
import icq.ResourceLoader;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class HelpScreen extends BaseDialog implements CommandListener {
    private static final Action okCommand = new Action("ok", 1);
    private static final Action linksCommand = new Action("links", 2);
    private AppContext app;
    private Vector links;

    public HelpScreen(AppContext app) {
        this.app = app;
    }

    public final boolean showPage(int page) {
        String s;
        setScrollable(false);
        setFocusable(false);
        setLayout(new StackLayout(2));
        getStyle().setBgColor(0xffffff);
        getStyle().setBgTransparency(0xff);
        getDialogStyle().setPadding(8, 8, 0, 0);
        getDialogStyle().setMargin(0, 0, 0, 0);
        // Page 2 gets a plain border, the other pages a typed border.
        if (page == 2) {
            getDialogStyle().setBorder(Border.create(0, 0, 8));
        } else {
            getDialogStyle().setPadding(1, 27);
        }
        s = "";
        if (page == 0) {
            s = ResourceLoader.getLocalizedText("HelpText", "HelpText");
        } else if (page == 1) {
            // Version text such as "1.2 (build: 345" is substituted as the single argument into
            // the localized about text.
            String s1 = new StringBuffer(((MIDlet) ICQMidlet.instance).getAppProperty("MIDlet-Version")).append(" (build: ").append(((MIDlet) ICQMidlet.instance).getAppProperty("Build-Number")).toString();
            s = Log.formatString(ResourceLoader.getLocalizedText("AboutText", "AboutText"), new String[]{s1});
        } else if (page == 2) {
            s = ResourceLoader.getLocalizedText("SLAText", "SLAText");
        }
        links = new Vector();
        // collect the "http://" and "www." links found in the text
        String lowerCase = s.toLowerCase();
        String linkText = s;
        int indexOf1 = lowerCase.indexOf("http://");
        int indexOf2 = lowerCase.indexOf("www.");
        int pos = indexOf1 >= 0 && indexOf2 >= 0 ? Math.min(indexOf1, indexOf2) : Math.max(indexOf1, indexOf2);
        while (pos >= 0) {
            int j = lowerCase.indexOf(' ', pos);
            if (j < 0) j = lowerCase.length();
            links.addElement(linkText.substring(pos, j));
            // Cuts the text at the link's end so the next search starts after it; a link running
            // to the end leaves an empty string and ends the loop.
            lowerCase = lowerCase.substring(j);
            linkText = linkText.substring(j);
            indexOf1 = lowerCase.indexOf("http://");
            indexOf2 = lowerCase.indexOf("www.");
            pos = indexOf1 >= 0 && indexOf2 >= 0 ? Math.min(indexOf1, indexOf2) : Math.max(indexOf1, indexOf2);
        }
        MessageLabel label = new MessageLabel();
        label.setText(s);
        label.setUIID("Label");
        label.getStyle().setPadding(0, 0, 5, 5);
        label.getStyle().setBgTransparency(0, true);
        label.getStyle().setFont(app.resources.getFont("TohamaB11"));
        label.setFocusable(false);
        add(label);
        addCommand(okCommand);
        // The links command appears only when at least one link was found.
        if (!links.isEmpty()) {
            addCommand(linksCommand);
        }
        setCommandListener(this);
        showDialog(0, 0, 0, 0, false, true);
        return true;
    }

    public final void onEvent(Command command) {
        Action action = command.getAction();
        // Ids match the static actions: 1 closes, 2 opens the collected links.
        if (action.getId() == 1) {
            dispose();
        } else if (action.getId() == 2) {
            ChatScreen.showMessageMenu(links);
        }
    }
}

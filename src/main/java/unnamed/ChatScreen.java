/*
 * Runs a chat with one contact, or a read-only history view when setup is given showHistory true.
 * In chat mode, setup builds a title panel with the contact's name, status and preview line, and a
 * bottom input field. Both modes get a scrollable message list in the centre and the soft-key
 * commands. Messages from addMessages, addIncomingMessage and sendMessage all go through
 * buildMessage, which appends a focusable MessageBox holding the sender, time, text and the links
 * found in the text. Key, pointer and command events go to the input field, to the link menu of
 * the focused message, or to the contact list and protocol reached through the context. setup must
 * run before the other methods, because it creates the panels and labels they use.
 */
package unnamed;

import icq.Contact;
import icq.HistoryEntry;
import icq.Log;
import icq.MessageRecord;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class ChatScreen
    extends OptionsDialog
    implements CommandListener
{

    private AppContext context;
    private MenuPanel inputField;
    private Container messageList;
    private boolean smsMode;
    /**
     * Five slots, of which setup fills only slot 3, with the arrow icon it also sets as the screen
     * icon.
     */
    private DialogIcon icons[];
    /**
     * When true, setup creates no input field, status, detail or SMS labels, and no bottom panel.
     * Those fields stay null, so methods that use them are for chat mode only.
     */
    private boolean historyMode;
    /**
     * Built in setup but not added to the screen; setSmsMode swaps it with blankLabel in
     * bottomPanel.
     */
    private IconPanel smsLeftLabel;
    private Container bottomPanel;
    private IconPanel blankLabel;
    /**
     * The prefix and suffix wrap the localized status text, so a status s is shown as "(" + s +
     * "):".
     */
    private char statusPrefix;
    private String statusSuffix;
    private Contact contact;
    private IconPanel statusLabel;
    private IconPanel detailLabel;
    /**
     * Stays 0 until SMS mode is switched on and a quota lookup is made for the contact's phone
     * number.
     */
    private int smsLeft;
    /**
     * These commands are static, so every ChatScreen shares them, including their state and greyed
     * flags. Their numbers are the action ids that onEvent switches on.
     */
    private static final Node profileCommand = new Node("Profile", 113);
    private static final Node historyCommand = new Node("History", 114);
    private static final Node deleteCommand = new Node("Delete", 115);
    private static final Node blockCommand = new Node("Block", 116);
    private static final Node getStatusCommand = new Node("GetStatus", 117);
    private static final Node emoticonsCommand = new Node("Emoticons", 12);
    private static final Node backCommand = new Node("Back", 13);
    private static final Node closeCommand = new Node("Close", 14);
    private static final Node templatesCommand = new Node("Templates", 15);
    private static final Node sendImCommand = new Node("SendIM", 16);
    private static final Node smsModeCommand = new Node("SMSMode", 17);
    private static final Node backgroundCommand = new Node("Background", 18);
    private static final Node editorCommand = new Node("Editor", 19);
    private static final Node cancelCommand = new Node("cancel", 20);
    private static final Node selectCommand = new Node("Select", 21);

    /**
     * Only sets defaults; the panels and commands are built later by setup.
     */
    public ChatScreen(AppContext context)
    {
        smsMode = false;
        smsLeft = 0;
        icons = new DialogIcon[5];
        statusPrefix = '(';
        statusSuffix = "):";
        setTitle(" ");
        this.context = context;
    }

    public final void setup(Contact chatContact, boolean showHistory)
    {
        historyMode = showHistory;
        setLayout(new Filler());
        setFullScreen(false);
        // Commands from an earlier setup of this screen are cleared so the list below is not added
        // twice.
        removeAllCommands();
        getTitleBar().setIcon(context.resources.getIcon("HeaderLogo"));
        getTitleBar().setAlignment(IconPanel.LEFT);
        icons[3] = context.resources.getIcon("GrayArrow");
        setIcon(icons[3]);
        contact = chatContact;
        DisplayManager.getInstance().clearKeys();
        if(!showHistory)
        {
            Container titlePanel = new Container(new StackLayout(1));
            titlePanel.getStyle().setBackgroundImage(context.resources.getIcon("Title2"));
            titlePanel.getStyle().setPadding(1, 3, 0, 0);
            titlePanel.getStyle().setBorder(Border.createEmpty());
            IconPanel nameLabel = new IconPanel();
            nameLabel.getStyle().setFont(context.resources.getFont("TohamaB11"));
            nameLabel.getStyle().setFgColor(0x393937);
            nameLabel.setText(contact.getName());
            titlePanel.add(nameLabel);
            statusLabel = new IconPanel();
            statusLabel.getStyle().setFont(context.resources.getFont("Tohama11"));
            statusLabel.setText((new StringBuffer()).append(statusPrefix).append(Localizer.getInstance().localize(context.getStatusText(), context.getStatusText())).append(statusSuffix).toString());
            statusLabel.getStyle().setFgColor(0x393937);
            titlePanel.add(statusLabel);
            detailLabel = new IconPanel();
            detailLabel.setText("");
            detailLabel.getStyle().setFont(context.resources.getFont("Tohama11"));
            detailLabel.getStyle().setFgColor(0x393937);
            detailLabel.enableScrolling();
            titlePanel.add(detailLabel);
            add("North", titlePanel);
            // The detail text is still empty here, so its width is 0 and the effect is cleared;
            // setPreview repeats the same test when a preview arrives.
            if(detailLabel.getStyle().getFont().stringWidth(detailLabel.getText()) > getWidth())
                detailLabel.setEffect(Localizer.getInstance().getDisplay().scrolling());
            else
                detailLabel.clearEffect();
            Container inputPanel = new Container(new StackLayout(2));
            // The text is built from smsLeft, which is still 0 at this point.
            smsLeftLabel = new IconPanel((new StringBuffer()).append(smsLeft).append(" SMS left").toString());
            smsLeftLabel.setIcon(context.resources.getIcon("SMS"));
            smsLeftLabel.getStyle().setFont(context.resources.getFont("TohamaB11"));
            smsLeftLabel.getStyle().setBackgroundImage(context.resources.getIcon("smsBg"));
            smsLeftLabel.getStyle().setPadding(4, 3, 15, 2);
            smsLeftLabel.getStyle().setMargin(0, 0, 0, 0);
            // blankLabel holds the slot above the input while SMS mode is off.
            blankLabel = new IconPanel("");
            inputPanel.add(blankLabel);
            inputField = new MenuPanel(context.resources.getIcon("pencil"));
            inputPanel.add(inputField);
            bottomPanel = inputPanel;
            add("South", bottomPanel);
            // The text panel is made non-focusable so focus traversal moves between messages only;
            // onKeyPressed focuses it directly for typing keys.
            inputField.contentPanel.enableTextInput();
            inputField.contentPanel.showCaret();
            inputField.contentPanel.revalidate();
            inputField.contentPanel.setWordWrap(true);
            inputField.contentPanel.setFocusable(false);
            inputField.contentPanel.setCommandListener(this);
        } else
        {
            getTitleStyle().setBackgroundImage(context.resources.getIcon("Header2"));
            setTitle("History");
            getTitleBar().setAlignment(IconPanel.LEFT);
            getTitleBar().getStyle().setPadding(1, 27);
        }
        // Auto-scroll together with the initial scroll to the end keeps the newest message in view
        // as buildMessage appends.
        messageList = new Container();
        messageList.setLayout(new StackLayout(2));
        messageList.setScrollable(true);
        messageList.setSmoothScrolling(true);
        messageList.setAutoScroll(true);
        messageList.scrollToEnd();
        add("Center", messageList);
        setCommandListener(this);
        addCommand(backCommand);
        if(!showHistory)
        {
            addCommand(editorCommand);
            addCommand(backgroundCommand);
            // The Contact group gets the GetStatus entry (id 117) only when contact.status equals
            // 6.
            if(contact.status == 6L)
                addCommand(new ItemGroup("Contact", new Node[] {
                    profileCommand, historyCommand, deleteCommand, blockCommand, getStatusCommand
                }));
            else
                addCommand(new ItemGroup("Contact", new Node[] {
                    profileCommand, historyCommand, deleteCommand, blockCommand
                }));
            blockCommand.setAlternateLabel("UnBlock");
            // The block entry's state follows contact.blocked: 2 when blocked, 1 when not.
            // setStatus and the Block action keep it in step.
            if(contact.blocked)
                blockCommand.state = 2;
            else
                blockCommand.state = 1;
            smsModeCommand.setAlternateLabel("IMMode");
            addCommand(closeCommand);
            addCommand(templatesCommand);
            addCommand(emoticonsCommand);
            // The SMS/IM toggle is offered only when the client settings enable SMS.
            if(context.session.client.settings.smsEnabled)
                addCommand(smsModeCommand);
            addCommand(sendImCommand);
        }
    }
    
    public final void onKeyPressed(int keyCode)
    {
    	int action;
    	// Up and down go straight to the default handling, so they never reach the text field.
    	if((action = DisplayManager.getInstance().getKeyAction(keyCode)) != javax.microedition.lcdui.Canvas.UP && action != javax.microedition.lcdui.Canvas.DOWN)
    	{
            // In chat mode fire opens the link menu of the focused message and is not typed
            // into the field. History mode has no field, so the action falls through.
            if(action == javax.microedition.lcdui.Canvas.FIRE && !historyMode)
            {
            	showSelectedMenu();
            	super.onKeyPressed(keyCode);
            	return;
	        }
	        // Every other key is routed to the text field even when another component has focus,
	        // so typing always lands in the input. In history mode there is no field and the
	        // screen takes the key (its soft keys).
	        if(inputField != null && inputField.contentPanel != null)
	        {
	            setFocused(inputField.contentPanel);
	        }
	        super.onKeyPressed(keyCode);
	        return;
    	}
        super.onKeyPressed(keyCode);
    }

    /**
     * A tap on a message, or on one of its child labels, focuses that message. A second tap on a
     * message that already has focus opens its link menu and skips the default pointer handling.
     */
    public final void onPointerPressed(int x, int y)
    {
        Component component = getComponentAt(x, y);
        if(component.getParent() instanceof MessageBox)
        {
            if(component.getParent().hasFocus())
            {
                showSelectedMenu();
                return;
            }
            setFocused(component.getParent());
        } else
        if(component instanceof MessageBox)
        {
            if(component.hasFocus())
            {
                showSelectedMenu();
                return;
            }
            setFocused(component);
        }
        super.onPointerPressed(x, y);
    }
    
    /**
     * Chat mode only, since statusLabel and inputField are null in history mode. The block entry
     * is resynced here as well.
     */
    public final void setStatus(String status)
    {
        blockCommand.state = !contact.blocked ? 1 : 2;
        statusLabel.setText((new StringBuffer()).append(statusPrefix).append(Localizer.getInstance().localize(status, status)).append(statusSuffix).toString());
        if(contact.isFacebook())
            inputField.contentPanel.setEditable(contact.getEffectiveStatus() != 5L);
        statusLabel.repaint();
        detailLabel.getParent().repaint();
    }

    public final void setPreview(String preview)
    {
        // The scroll effect is used only when the text is wider than the screen; shorter text is
        // drawn still.
        detailLabel.setText(preview);
        if(detailLabel.getStyle().getFont().stringWidth(detailLabel.getText()) > getWidth())
            detailLabel.setEffect(Localizer.getInstance().getDisplay().scrolling());
        else
            detailLabel.clearEffect();
        detailLabel.repaint();
        detailLabel.getParent().repaint();
    }

    /**
     * History entries mark incoming messages, so the flag is inverted to get the own-message flag
     * that buildMessage expects. Timestamps are passed on in seconds.
     */
    public final void addMessages(Vector history)
    {
        for(int i = 0; i < history.size(); i++)
        {
            HistoryEntry entry = (HistoryEntry)history.elementAt(i);
            buildMessage(messageList, entry.text, !entry.incoming, entry.timestamp);
            messageList.repaint();
        }
    }

    /**
     * Synchronized, so messages added from different calls on one screen are built one at a time.
     * The new box takes focus, so focus follows the newest message.
     */
    private synchronized void buildMessage(Container panel, String message, boolean isMessageFromMySelf, long timeStamp)
    {
        HighlightPainter highlightPainter = new HighlightPainter();
        MessageBox messageContainer = new MessageBox();
        setFocused(messageContainer);
        messageContainer.setLayout(new Filler());
        panel.add(messageContainer);
        messageContainer.setNeedsLayout(true);
        messageContainer.setFocusable(true);
        messageContainer.getSelectedStyle().setRenderer(highlightPainter);
        messageContainer.getSelectedStyle().setBgColor(0xc2ed8c);
        messageContainer.getSelectedStyle().setBgTransparency(0xff);
        
        IconPanel senderInfo = new IconPanel();
        
        senderInfo.setFocusable(false);
        senderInfo.getStyle().setMargin(2, 2, 10, 0);
        senderInfo.getStyle().setPadding(0, 0, 0, 0);
        senderInfo.getStyle().setTextFont(context.resources.getFont("TohamaB13"), true);
        
        // Own messages show the own name in green, with the SMS icon while SMS mode is on. The
        // contact's messages show the contact's name in black.
        if(isMessageFromMySelf)
        {
        	senderInfo.getStyle().setFgColor(0x65b917, true);
        	if(smsMode)
        		senderInfo.setIcon(context.resources.getIcon("SMS"));
        	senderInfo.setText(context.ownName);
        }
        else
        {
        	senderInfo.getStyle().setFgColor(0, true);
        	senderInfo.setText(contact.getName());
        }
        messageContainer.add("West", senderInfo);
        
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds and is turned into milliseconds for Date. Fields are read in
        // the Calendar's default time zone.
        calendar.setTime(new Date(timeStamp * 1000L));
        int min = calendar.get(Calendar.MINUTE);
        // Minutes get a leading zero but hours do not, so 9:05 shows as "9:05" and 14:30 as
        // "14:30".
        String timeText = (new StringBuffer()).append(calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(min >= 10 ? (new StringBuffer()).append("").append(min).toString() : (new StringBuffer()).append("0").append(min).toString()).toString();
        
        IconPanel timeLabel = new IconPanel(timeText);
        timeLabel.getStyle().setFont(context.resources.getFont("Tohama11"));
        timeLabel.getStyle().setFgColor(0x9f9f9f);
        timeLabel.getStyle().setPadding(0, 0, 0, 0);
        timeLabel.getStyle().setMargin(0, 0, 0, 0);
        messageContainer.add("East", timeLabel);


        MessageLabel textLabel = new MessageLabel(message, 1, 100);
        textLabel.getStyle().setFont(context.resources.getFont("Tohama13"));
        textLabel.setEditable(false);
        textLabel.revalidate();
        textLabel.setFocusable(false);
        textLabel.setWordWrap(true);
        textLabel.getStyle().setFgColor(0x505050);
        textLabel.getStyle().setMargin(0, 0, 0, 0);
        textLabel.getStyle().setPadding(0, 2, 10, 5);
        textLabel.getStyle().setBorder(Border.createEmpty());
        textLabel.getStyle().setBgTransparency(0, true);
        messageContainer.add("South", textLabel);


        // collect the links (http:// or www.) of the message for the link menu
        String lowerText = message.toLowerCase();
        String linkText = message;
        int position, httpStart = lowerText.indexOf("http://"), wwwStart = lowerText.indexOf("www.");
        
        if(httpStart >= 0 && wwwStart >= 0)
            position = Math.min(httpStart, wwwStart);
        else
            position = Math.max(httpStart, wwwStart);

        for(; position >= 0; position = httpStart >= 0 && wwwStart >= 0 ? Math.min(httpStart, wwwStart) : Math.max(httpStart, wwwStart))
        {
            // A link runs up to the next space or to the end of the text. The link text is cut
            // from the message as written, at the places found in the lower-cased copy.
            int linkEnd = lowerText.indexOf(' ', position);
            if(linkEnd < 0)
                linkEnd = lowerText.length();
            // linkText is trimmed in step with lowerText, so both share the same offsets.
            String link = linkText.substring(position, linkEnd);
            messageContainer.links.addElement(link);
            // Dropping everything before the link end guarantees progress: the next search
            // cannot find the same prefix again.
            lowerText = lowerText.substring(linkEnd);
            linkText = linkText.substring(linkEnd);
            httpStart = lowerText.indexOf("http://");
            wwwStart = lowerText.indexOf("www.");
        }
        
        //layout the message
        {
            panel.setNeedsLayout(true);
	        messageContainer.setFocusable(true);
	        try
	        {
	            // An own message revalidates the whole screen. An incoming one first sleeps 100 ms
	            // on the calling thread. Any exception from the sleep or the layout is logged and
	            // not rethrown, so the message stays in the list.
	            if(isMessageFromMySelf)
	                revalidate();
	            else
	                Thread.sleep(100L);
	            messageContainer.revalidate();
	        }
	        catch(Exception e)
	        {
	            Log.getInstance().logMessage(Level.ERROR, (new StringBuffer()).append("ChatScreen BuildSingelMessage ").append(e).toString());
	        }
        }
    }


    /**
     * Appended as a message from the contact, with a timestamp in seconds.
     */
    public final void addIncomingMessage(String message, long timestamp)
    {
        buildMessage(messageList, message, false, timestamp);
    }
    
    /**
     * Empty input does nothing. Otherwise the text is shown as an own message, then handed to the
     * contact list with the current SMS mode, and then the field is cleared.
     */
    private void sendMessage()
    {
        String messageText = inputField.contentPanel.getText();

        if(messageText.length() > 0)
        {
            // Converted to seconds to match what buildMessage expects.
            long timeStamp = System.currentTimeMillis() / 1000L;
            buildMessage(messageList, messageText, true, timeStamp);
            context.contactList.sendMessage(messageText, smsMode);
            inputField.contentPanel.clear();
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it swaps the label above the input and
     * refreshes the SMS count text in both directions.
     */
    public final void setSmsMode(boolean mode)
    {
        if(mode != smsMode)
        {
            smsMode = mode;
            if(smsMode == true)
                bottomPanel.replace(blankLabel, smsLeftLabel, null);
            else
                bottomPanel.replace(smsLeftLabel, blankLabel, null);
            if(mode)
            {
                // Any stored phone number has its first character dropped for the SMS quota
                // lookup. With no number on file an empty string is stored and no lookup is made.
                String phone = context.session.client.protocol.getBuddyAttribute(contact.getUin());
                if(phone == null)
                    phone = "";
                if(phone.length() > 0)
                    smsLeft = context.session.client.protocol.getSmsStatus(phone.substring(1));
                // The number read here, or "" when none is found, is written into the contact's
                // details each time SMS mode is switched on.
                contact.details.phone = phone;
            }
            // When no lookup was made, the label shows the smsLeft value from an earlier lookup,
            // or 0.
            smsLeftLabel.setText((new StringBuffer()).append(smsLeft).append(" SMS left").toString());
            smsLeftLabel.repaint();
        }
    }


    /**
     * Every child of messageList is a MessageBox, since only buildMessage adds to it. If no
     * message has focus, the loop ends on the last message, which is used. With an empty list
     * nothing is shown. A message without links opens no menu.
     */
    private void showSelectedMenu()
    {
        Component selectedComponent = null;
        int messageCount = messageList.getComponentCount();
        for(int i = 0; i < messageCount; i++)
        {
            selectedComponent = messageList.getComponentAt(i);
            if(selectedComponent.hasFocus())
                break;
        }

        if(selectedComponent != null && !((MessageBox)selectedComponent).links.isEmpty())
        {
            showMessageMenu(((MessageBox)selectedComponent).links);
        }
    }
    

    /**
     * A new dialog is built on each call. One UrlActionListener handles both the list's selection
     * and the dialog's Cancel and Select commands.
     */
    public static void showMessageMenu(Vector links)
    {
        LinkList linkList = new LinkList(links);
        BaseDialog dialog = new BaseDialog();
        UrlActionListener linkListener = new UrlActionListener(linkList, dialog);
        linkList.setCommandListener(linkListener);
        linkList.setItemRenderer(new LinkRenderer());
        dialog.getDialogStyle().setBorder(Border.create(1));
        dialog.setLayout(new StackLayout(2));
        dialog.getContentPane().add(linkList);
        dialog.addCommand(cancelCommand);
        dialog.addCommand(selectCommand);
        dialog.setCommandListener(linkListener);
        dialog.show();
    }

    public final void onEvent(Command ev)
    {
        int code = ev.getCode();
        Action action = ev.getAction();
        // Codes 8 or -1 with no action, in chat mode, send the input, but only when the text field
        // has focus; otherwise the event is dropped. All other events are dispatched on their
        // action's id.
        if((code == 8 || code == -1) && action == null && !historyMode)
        {
            if(inputField.contentPanel.hasFocus())
                sendMessage();
            return;
        }
        switch(action.getId())
        {
        case 16:
            sendMessage();
            break;

        default:
            break;

        case 12:
            // A null result leaves the input unchanged.
            String emoticonText = new EmoticonChooser().show(context);
            if(emoticonText != null)
            {
                int caretPosition = inputField.contentPanel.getCaretPosition();
                String inputText = inputField.contentPanel.getText();
                // The picked text is inserted at the caret and the caret moves past it.
                String newText;
                // The text is inserted at the caret, and a negative caret replaces the whole text.
                // Example: with "hi there" and the caret at 2, ":)" gives "hi:) there" and a caret
                // at 4.
                if(caretPosition >= 0)
                    newText = (new StringBuffer()).append(inputText.substring(0, caretPosition)).append(emoticonText).append(inputText.substring(caretPosition, inputText.length())).toString();
                else
                    newText = emoticonText;
                inputField.contentPanel.setText(newText);
                if(caretPosition > 0)
                    inputField.contentPanel.setCaretPosition(caretPosition + emoticonText.length());
                else
                    inputField.contentPanel.setCaretPosition(emoticonText.length());
            }
            break;

        case 18:
            context.contactList.runInBackground();
            break;

        case 113:
            // When the protocol has no member info, an empty record is used, so the profile screen
            // still opens with the phone number and uin filled in.
            MessageRecord profile = context.session.client.protocol.getMemberInfo(contact.getUin());
            if(profile == null)
                profile = new MessageRecord();
            profile.phone = context.session.client.protocol.getBuddyAttribute(contact.getUin());
            profile.aimId = contact.getUin();
            context.showProfile(profile);
            break;

        case 114:
            context.showHistory(contact.getUin(), contact.getName());
            break;

        case 115:
            // Nothing happens unless the confirmation for code 3 is accepted. The contact is then
            // deleted, its chat closed and dropped from chatWindows by uin, and the contact list
            // commands are refreshed.
            if(!context.confirm(3, contact.getName(), ""))
                break;
            context.contactList.deleteContact(contact.getUin());
            context.contactList.closeChat(contact);
            context.chatWindows.remove(contact.getUin());
            context.contactListScreen.updateCommands();
            // the closed chat is left as with Back
            context.contactList.goBack();
            break;

        case 116:
            // Only blocking asks for confirmation; unblocking happens at once. The entry's state
            // is then read back from contact.blocked.
            if(!contact.blocked)
            {
                if(!context.confirm(4, contact.getName(), ""))
                    break;
            }
            context.contactList.toggleBlocked(contact.getUin());
            if(contact.blocked)
                blockCommand.state = 2;
            else
                blockCommand.state = 1;
            break;

        case 117:
            // The confirmation for code 9 is shown only when requestAuthorization returns true.
            if(context.contactList.requestAuthorization(contact.getUin()))
                context.confirm(9, contact.getName(), "");
            break;

        case 17:
            // After the toggle, the entry's state mirrors the new mode: 2 for SMS, 1 for IM.
            setSmsMode(!smsMode);
            if(smsMode)
                smsModeCommand.state = 2;
            else
                smsModeCommand.state = 1;
            break;

        case 13:
            context.contactList.goBack();
            break;

        case 14:
            context.contactList.closeChat(contact);
            context.chatWindows.remove(contact.getUin());
            context.contactListScreen.updateCommands();
            // the closed chat is left as with Back
            context.contactList.goBack();
            break;

        case 15:
            // The chosen template is inserted at the caret in the same way as an emoticon.
            String replyText = new TemplatePicker(context).select();
            if(replyText != null)
            {
                int caretPosition = inputField.contentPanel.getCaretPosition();
                String inputText = inputField.contentPanel.getText();
                String newText;
                if(caretPosition >= 0)
                    newText = (new StringBuffer()).append(inputText.substring(0, caretPosition)).append(replyText).append(inputText.substring(caretPosition, inputText.length())).toString();
                else
                    newText = replyText;
                inputField.contentPanel.setText(newText);
                if(caretPosition > 0)
                    inputField.contentPanel.setCaretPosition(caretPosition + replyText.length());
                else
                    inputField.contentPanel.setCaretPosition(replyText.length());
            }
            break;

        case 19:
            // Command id 1 is passed on to the text panel's native editor, which handles it
            // itself.
            inputField.contentPanel.nativeEditor.onEvent(new Command(this, 1));
            break;
        }
    }

    public final void updateCommands()
    {
        // Profile, block and delete show greyed when the contact has a network. These are
        // static commands, so this also affects other chat screens.
        if(contact.network != null)
        {
            profileCommand.greyed = true;
            blockCommand.greyed = true;
            deleteCommand.greyed = true;
        } else
        {
            profileCommand.greyed = false;
            blockCommand.greyed = false;
            deleteCommand.greyed = false;
        }
        super.updateCommands();
    }
}

/*
 * Acts as the application's screen controller. It holds the session, the resources and the
 * long-lived screens, and navigation calls go through it. Screens are tracked with a one-deep back
 * stack made of currentScreen and previousScreen: pushScreen saves the current screen and
 * popScreen restores it once. Chat windows are cached per contact id in chatWindows and reused by
 * openChat and receiveMessage, while currentContact decides whether an incoming message is shown
 * at once. initResources must run before applyLanguage or init, since both read the resource
 * tables it stores. setSession and setContactList supply the session and contact store used for
 * sending, history and profiles.
 */
package unnamed;

import icq.Contact;
import icq.ICQMidlet;
import icq.SessionHolder;
import icq.Settings;
import icq.MessageRecord;

import java.util.Hashtable;

// App controller and navigation helper (holds current screen and screens)

public final class AppContext{
    /**
     * Set by setSession. Its client supplies the history, contacts and close used by showHistory,
     * showProfile, receiveMessage and disconnect.
     */
    SessionHolder session;
    /**
     * Set by setContactList. sendMessage opens chats through it, and the connecting screen's
     * cancel command also goes through it.
     */
    ContactStore contactList;
    /**
     * Set by initResources. The first table of each file gives the themes, and this file also
     * gives the translations and icons.
     */
    public ResourceFile resources;
    public ResourceFile imageResources;
    
    // UI screens
    public LoginScreen loginScreen;
    /**
     * Built afresh by showConnectingScreen. hideProgress sets it back to null, which
     * isProgressShown checks.
     */
    public ConnectingScreen progressScreen;
    /**
     * Built afresh on each showInbox call, apart from the cached conversationsScreen.
     */
    public ConversationListScreen inboxScreen;
    /**
     * Built once by showContactList and then kept. applyLanguage drops it and builds a new one so
     * that the new language is used.
     */
    ContactListScreen contactListScreen;

    /**
     * Cached by showConversations. Setting it to null forces a rebuild on the next call.
     */
    private ConversationListScreen conversationsScreen;

    /**
     * Windows made by openChat or receiveMessage stay here until a language change clears the
     * table, so reopening a chat reuses the same window object.
     */
    Hashtable chatWindows; //Chat windows - uin / screen
    /**
     * The screen that updateScreen shows again and whose input sendMessage locks. The navigation
     * methods below set it.
     */
    Menu currentScreen;
    /**
     * Holds a single screen. A second pushScreen overwrites it, so going back only works one level
     * deep.
     */
    private Menu previousScreen;

    /**
     * showContactList sets it to an empty string, so receiveMessage then stores messages without
     * showing any chat.
     */
    private String currentContact; //Currently selected chat window
    String ownName;
    String ownStatusMessage; 
    private String locale;

    /**
     * When true at the next applyLanguage with a contact list present, that call also drops the
     * cached chat windows and the conversations screen, then resets the flag.
     */
    boolean languageChanged;
    
    /**
     * Indexes 0 to 3 hold the checked box, the unchecked box, the dropdown and the pressed
     * dropdown; initResources fills them.
     */
    private DialogIcon[] controlImages;

    public AppContext(){
      chatWindows = new Hashtable();
      languageChanged = false;
      controlImages = new DialogIcon[4];
    }

    public final void setSession(SessionHolder session) {
      this.session = session;
      PointerDispatcher.getInstance().init(ICQMidlet.instance);
    }

    public final void initResources(ResourceFile resources, ResourceFile imageResources) {
      this.resources = resources;
      this.imageResources = imageResources;
      
      controlImages[0] = this.resources.getIcon("checBox_checked");
      controlImages[1] = this.resources.getIcon("checBox_unchecked");
      controlImages[2] = this.resources.getIcon("dropdown");
      controlImages[3] = this.resources.getIcon("dropdown_press");

      // The emoticon theme gets the check and dropdown images before init and is then handed to
      // the localizer.
      EmoticonTheme theme = new EmoticonTheme(this.resources);
      theme.setCheckImages(controlImages[0], controlImages[1]);
      theme.setDropdownImage(controlImages[2]);
      theme.init();
      Localizer.getInstance().setEmoticonTheme(theme);
      
      // The first table name in each resource file picks the theme that is used.
      Localizer.getInstance().setTheme(resources.getTheme(resources.getTableNames()[0]));
      Localizer.getInstance().setImageTheme(imageResources.getTheme(imageResources.getTableNames()[0]));
    }

    /**
     * Initializes interface with a language settings saved in settings
     */
    public final void applyLanguage() {

      // Reads resources, so initResources must have run first.
      String language = Settings.getInstance().getLanguageShortName();
      // Translations come from the same first table, looked up by the language's short name.
      Localizer.getInstance().setTranslations(resources.getTable(resources.getTableNames()[0], language));
      DialogIcon flagIcon = resources.getIcon("ICQLoc", language);
      Localizer.getInstance().setFlagIcon(flagIcon);

      // Swap the alignment
      if(language.compareTo("he") == 0) {
        // Only the short name he switches to right-to-left; every other language is set
        // left-to-right.
        Localizer.getInstance().getDisplay().setRightToLeft(true);
        Localizer.getInstance().getDisplay().setLeftToRight(false);
      } else {
        Localizer.getInstance().getDisplay().setRightToLeft(false);
        Localizer.getInstance().getDisplay().setLeftToRight(true);
      }
      Localizer.getInstance().getDisplay().setMirrored(true);

      // Nothing is rebuilt before the contact list first exists. After that, a language switch
      // rebuilds the list and shows it.
      if(contactListScreen != null) {
        // Clearing the field makes showContactList build, init and fill a new screen instead of
        // showing the old one.
        contactListScreen = null;
        showContactList();
        // Cleared so that showConversations builds the conversations screen again instead of reusing the
        // old one.
        conversationsScreen = null;
        contactListScreen.refreshAll();
        contactListScreen.repaint();
        contactListScreen.updateCommands();

        // Dropping the cached windows makes any chat opened afterwards be built as a new window.
        if (languageChanged) {
          languageChanged = false;
          conversationsScreen = null;
          chatWindows.clear();
        }
      }
    }

    public final void setLocale(String locale) {
      this.locale = locale;
    }

    public final String getLocale() {
      return this.locale;
    }

    /**
     * Stored for later screens. It is pushed to the contact list header at once only when that
     * screen already exists.
     */
    public final void setOwnInfo(String name, String statusMessage) {
      ownName = name;
      ownStatusMessage = statusMessage;
      if(contactListScreen != null){
        contactListScreen.setContactInfo(ownName, ownStatusMessage);
      }
    }

    public final void showLoginScreen() {
      // Makes a new login screen on every call. The screen becomes current but is not shown here;
      // ConnectingScreen.onResize and hideProgress rely on this field.
      loginScreen = new LoginScreen(this);
      currentScreen = loginScreen;
    }

    public final void showConnectingScreen(String uin) {
      // currentScreen is left unchanged. startConnecting builds and shows the progress screen.
      progressScreen = new ConnectingScreen(this);
      progressScreen.startConnecting(uin);
    }

    public final void pushScreen(Menu screen){
      // Example: with login current, pushing settings makes login the previous screen. Pushing a
      // profile next makes settings the previous screen, and login is lost.
      previousScreen = currentScreen;
      currentScreen = screen;
    }

    public final boolean popScreen() {
      // Returns false when there is nothing to go back to. The slot is cleared after one use, so a
      // second pop fails.
      if (previousScreen != null) {
        currentScreen = previousScreen;
        previousScreen = null;
        return true;
      }
      return false;
    }

    public final void showAddPhoneContact(String contactId, String displayName) {
      AddContactScreen dialog = new AddContactScreen(this);
      // previousScreen is saved here because the push overwrites it and the pop clears it; it is
      // put back after the pop.
      Menu back = previousScreen;
      pushScreen(dialog);
      dialog.addContact(1, displayName, contactId);
      // The alert is pushed and popped around the call, so currentScreen and previousScreen are
      // back as they were once it returns.
      popScreen();
      previousScreen = back;
    }

    public final void showContactList() {
      if (contactListScreen == null) {
        // Built and filled with the own name and status only on first use; later calls reuse it.
        contactListScreen = new ContactListScreen(this);
        contactListScreen.init();
        contactListScreen.setContactInfo(ownName, ownStatusMessage);
      }

      contactListScreen.show();
      currentScreen = contactListScreen;
      // The contact list acts as a root. The back slot is cleared and no chat counts as current,
      // so incoming messages are only stored.
      previousScreen = null;
      currentContact = "";
    }

    public final void showHistory(String id, String name) {
      // History windows are new on each call and are never stored in chatWindows, so
      // receiveMessage never adds to them.
      ChatScreen chatWindow = new ChatScreen(this);
      pushScreen(chatWindow);

      // The contact is built from the id and name only, with a zero long value and a null network.
      Contact c = new Contact("", id, name, 0l, null);
      chatWindow.setup(c, true);
      // The past messages for the id come from the session client's history.
      chatWindow.addMessages(session.client.history.findByContact(id));
      chatWindow.show();
    }

    public final void showConversations() {
      // Reused between calls unless applyLanguage cleared it. Unlike showInbox, it is not pushed,
      // so the back slot is left as it is.
      if(conversationsScreen == null){
        conversationsScreen = new ConversationListScreen(this);
        conversationsScreen.init();

      }
      conversationsScreen.show();
      currentScreen = conversationsScreen;
    }

    public final void updateScreen(){
      // Needs a screen to have been made current first.
      currentScreen.show();
    }

    public final void openChat(String uin, Contact contact, MessageRecord details) {
        // The status text is computed on every call but applied only when a new window is made.
        // Cached windows get their status from updateContactStatus.
        String status = Contact.statusName((int)contact.getEffectiveStatus());

        ChatScreen chatWindow = null;

        // Keyed by uin, so each contact id has at most one cached window.
        if (chatWindows.containsKey(uin)) {
            chatWindow = (ChatScreen)chatWindows.get(uin);
        }else{
            chatWindow = new ChatScreen(this);
            chatWindow.setup(contact, false);
            chatWindow.setStatus(status);

            // Without details, the new window gets no preview line.
            if(details != null){
              chatWindow.setPreview(details.statusMessage);
            }

            chatWindows.put(uin,chatWindow);
        }

        // Transitions are set on every open, including for a reused window.
        TextFormat transitionOut = TextFormat.create(0,false);
        chatWindow.setTransitionIn(TextFormat.create(0,true));
        chatWindow.setTransitionOut(transitionOut);
        chatWindow.show();

        // Marks this chat as the one shown, so receiveMessage shows new messages for it right
        // away.
        currentContact = uin;
        currentScreen = chatWindow;
    }

    public final boolean sendMessage(Contact receiver, String text){
        MessageSender sender = new MessageSender();
        // The current screen's input is locked before sending starts.
        currentScreen.lockInput();

        TextFormat transitionOut = TextFormat.create(1000);
        sender.setTransitionIn(TextFormat.create(1,false));
        sender.setTransitionOut(transitionOut);
        sender.setContext(this);
        
        // The receiver's name, not its id, is passed to the sender.
        boolean result = sender.send(receiver.getName(), text);
        // The chat is opened only when sending succeeded.
        if(result){
          contactList.openChat(receiver, false);
          contactList.openChat(receiver, false);
        }
        return result;
    }

    public final boolean confirm(int kind, String name, String text) {
      AlertDialog dialog = new AlertDialog(this);

      // Returns whatever showDialog returns for this kind, name and text.
      return dialog.showDialog(kind, name, text);
    }

    public final void showSettings(Settings settings) {
      // Unlike showAddPhoneContact, the back slot is not restored, so previousScreen is null after
      // the pop.
      SettingsScreen screen = new SettingsScreen(this);
      pushScreen(screen);
      screen.showSettings(settings);
      popScreen();
    }

    public final void showProfile(MessageRecord profile) {
      ProfileForm form = new ProfileForm(this);
      // The form is pushed, so showPreviousScreen returns to the screen that was shown before it.
      pushScreen(form);
      form.buildForm();

      // Looked up by the profile's aimId. The profile object is changed in place before the form
      // loads it.
      Contact contact = session.client.contacts.getContact(profile.aimId);
      // friendlyName and group are filled in only when the user is in the contact list.
      if (contact != null) {
          profile.friendlyName = contact.details.friendlyName;
          profile.group = contact.getGroup();
      }

      form.loadContact(profile);
    }

    public final void setContactList(ContactStore contactList) {
      this.contactList = contactList;
    }

    public final void disconnect() {
      // Needs setSession to have run.
      session.client.close();
    }

    public final void receiveMessage(String from, String message, String senderName, long timestamp) {

        ChatScreen chat;

        if(chatWindows.containsKey(from)){
            chat = (ChatScreen)chatWindows.get(from);
        }else{

            // A new window takes its network from the contact list entry for the sender's id.
            String network = session.client.contacts.getContact(from).network;
            ChatScreen chatWindow = new ChatScreen(this);
            Contact c = new Contact("", from, senderName, 0l, network);
            chatWindow.setup(c, false);
            chat = chatWindow;

            chatWindows.put(from,chatWindow);
        }
        // The message is added whether or not the window is showing. The window is shown only when
        // it is the current chat.
        chat.addIncomingMessage(message, timestamp);
        // currentContact is null until a chat or the contact list has been shown. A compareTo
        // result of 0 means the two ids are equal.
        if(currentContact != null && currentContact.compareTo(from) == 0){
            chat.show();
        }
    }

    public final void updateContactStatus(String uin , Contact contact, int status){
      // The contact list is refreshed on every status change, even for contacts with no chat
      // window.
      if(contactListScreen != null){
        contactListScreen.refreshContacts();
      }

      ChatScreen chat = null;
      // Only windows that are already open get updated; a status change never creates a window.
      if(chatWindows.containsKey(uin)){
          chat = (ChatScreen)chatWindows.get(uin);
      }else{
        return;
      }

      if(chat != null && contact != null){
        chat.setStatus(Contact.statusName(status));
        chat.setPreview(contact.getStatusMessage());
      }
    }

    public final void refreshConversations() {
      // Does nothing until showConversations has built the screen.
      if(conversationsScreen != null){
        conversationsScreen.refreshConversations();
      }
    }

    public final void showInbox() {
      // Makes a new screen on every call and pushes it, so going back returns to the screen before
      // it.
      inboxScreen = new ConversationListScreen(this);
      pushScreen(inboxScreen);
      inboxScreen.init();
      inboxScreen.show();
    }

    // Own presence shown in the contact list header
    private String statusText = "";

    // The member search screen, which shows the results of a search
    public ListScreen searchScreen;

    /**
     * Starts the toolkit on the MIDlet's display in the language of the settings.
     */
    public final void init() {
      DisplayManager.getInstance().init(ICQMidlet.instance);
      applyLanguage();
    }

    /**
     * Only stores the text. The header is refreshed with the own name and status message, and the
     * stored text is read back through getStatusText.
     */
    public final void setStatusText(String text) {
      statusText = text;
      if (contactListScreen != null) {
        contactListScreen.setContactInfo(ownName, ownStatusMessage);
      }
    }

    public final String getStatusText() {
      return statusText;
    }

    /**
     * Shows a screen over the current one; a dialog shows itself, modally, once it is built.
     */
    public final void showScreen(Menu screen) {
      // Dialogs are neither pushed nor shown here, so the back slot keeps its screen.
      if (screen instanceof BaseDialog) {
        return;
      }
      pushScreen(screen);
      screen.show();
    }

    public final boolean isProgressShown() {
      // True only while the progress screen exists and is the display's current screen.
      return progressScreen != null && DisplayManager.getInstance().getCurrent() == progressScreen;
    }

    /**
     * Leaves the connecting screen for the login screen.
     */
    public final void hideProgress() {
      // Clears the back slot. This needs loginScreen to have been made by showLoginScreen.
      progressScreen = null;
      previousScreen = null;
      currentScreen = loginScreen;
      loginScreen.show();
    }

    public final boolean hasOverlay() {
      // True while there is a pushed screen that popScreen can restore.
      return previousScreen != null;
    }

    /** Shows the screen shown before; a screen with none before it (the conversations) goes back to the contact list. */
    public final void showPreviousScreen() {
      if (popScreen()) {
        updateScreen();
      } else {
        showContactList();
      }
    }

    /**
     * Tells of a message from a contact whose chat is not showing: a ticker on the contact list,
     * and the application brought to the foreground when it was in the background. True when it
     * was shown.
     */
    public final boolean showNotification(Contact contact, String text) {
      // No notice can be shown before the contact list exists, so the caller gets false.
      if (contactListScreen == null) {
        return false;
      }
      // The contact list title becomes the contact's name, a colon and a space, then the text.
      contactListScreen.setTitle(contact.getName() + ": " + text);
      // When the engine reports the display as hidden, the display manager is started again on the
      // MIDlet.
      if (icq.ImEngine.isDisplayHidden()) {
        DisplayManager.getInstance().init(ICQMidlet.instance);
      }
      return true;
    }

    /**
     * Asks whether to exit; on yes the session ends, the history is stored and the MIDlet ends.
     */
    public final void exit() {
      new ExitPrompt(this).show();
    }

    /**
     * Opens the member search, from which a found member is added.
     */
    public final void openAddDialog() {
      // Makes a new search screen on every call and pushes it through showScreen.
      searchScreen = new ListScreen(this);
      showScreen(searchScreen);
    }

    /**
     * Clears the member search's results.
     */
    public final void clearSearchResults() {
      if (searchScreen != null) {
        // Passing an empty result array with two zeros empties the list.
        searchScreen.showResults(new Contact[0], 0, 0);
      }
    }
}

package unnamed;

import icq.ChatMessage;
import icq.Log;

// Screen listing conversations
public final class ConversationListScreen extends Menu implements CommandListener {
   private static final Action CONTACTS = new Action("Contacts", 2);

   /**
    * Indexes 7, 8, 15, 16, 19 to 21 stay null.
    */
   private DialogIcon[] icons = new DialogIcon[22];

   private HudPanel rowRenderer;

   private AppContext context;

   private Form list;

   public ChatMessage[] conversations;

   public ConversationListScreen(AppContext context) {
      this.context = context;
   }

   // ------------------------------- Implementation ------------------------------------------
   // Build layout and restore state
   protected final void init() {
      Log.getInstance().logMessage(Level.DEBUG, "ConvS::Init");

      setTitle(" ");

      setLayout(new StackLayout(2));

      // Disable scrolling for title and bottom bars
      setScrollable(false);

      // Set up header
      getTitleBar().setIcon(context.resources.getIcon("HeaderLogo"));

      getTitleBar().setAlignment(IconPanel.LEFT);

      // Initialize icons
      ResourceFile resources = context.resources;

      icons[0] = resources.getIcon("MsgIcon");

      icons[1] = resources.getIcon("StatusAvail");

      icons[2] = resources.getIcon("StatusAway");

      icons[3] = resources.getIcon("StatusNA");

      icons[4] = resources.getIcon("StatusBusy");

      icons[5] = resources.getIcon("StatusOff");

      icons[6] = resources.getIcon("StatusUndefined");

      icons[9] = resources.getIcon("PhoneCont");

      icons[10] = resources.getIcon("Facebook_available");

      icons[11] = resources.getIcon("Facebook_offline");

      icons[12] = resources.getIcon("Facebook_idle");

      icons[13] = resources.getIcon("aimStatus_avail");

      icons[14] = resources.getIcon("aimStatus_away");

      icons[17] = resources.getIcon("aimStatus_off");

      icons[18] = resources.getIcon("aimStatus_unk");

      // Create layout manager and panel
      Container topBar = new Container(new Filler());

      // Set background image and margins
      topBar.getStyle().setBackgroundImage(context.resources.getIcon("Title2"));

      topBar.getStyle().setMargin(1, 3, 0, 0);

      // Theme background
      topBar.getStyle().setBackgroundImage(Theme.getBackground());

      // Add component
      add(topBar);

      // Title label
      IconPanel label = new IconPanel();

      label.getStyle().setFont(resources.getFont("TohamaB11"));

      label.setText(Localizer.getInstance().localize("AllConversations", null));

      topBar.add("West", label);

      // Must be filled before the list is built so the adapter has data.
      conversations = context.contactList.getConversations();
      // Init conversations list
      list = new RefreshTimer(this,new ItemAdapter(this));

      list.setLayoutStyle(0);

      list.setWrapAround(true);

      list.setSpacing(0);

      list.getStyle().setGap(0);

      list.setFixedSelection(0);

      // Set the row renderer
      this.rowRenderer = new HudPanel(this);

      list.setItemRenderer(rowRenderer);

      // Make list a command listener
      list.setCommandListener(this);

      list.setFocusable(true);

      // Set command listener
      setCommandListener(this);

      // Add list
      this.add(list);

      // Called before CONTACTS is added, so it does not include that command.
      updateCommands();

      addCommand(CONTACTS);
      addCommandListener(new ContactsUpdater(this));
   }

   /**
    * Reloads the conversations and repaints; the list itself is not rebuilt.
    */
   public final void refreshConversations() {
      // Get conversations from session
      this.conversations = context.contactList.getConversations();

      // Make sure the list is up to date
      list.repaint();
   }

   public final void onEvent(Command command) {
      // Handle commands
      if (command.getAction() == null && command.getCode() == -1) {
         ChatMessage message = (ChatMessage) list.getSelectedItem();

         if (message != null) {
            context.contactList.openChat(message.getContact(), false);
         }
      }
   }

   static HudPanel getRowRenderer(ConversationListScreen screen) {
      return screen.rowRenderer;
   }

   static AppContext getContext(ConversationListScreen screen) {
      return screen.context;
   }

   static DialogIcon[] getIcons(ConversationListScreen screen) {
      return screen.icons;
   }
}

/*
 * Builds the main contact screen: a header with the user's name, status and status message, a
 * contact table fed from the context's contact list, and a bottom search bar, then routes menu and
 * list commands by the numeric id of each node. init must run before onEvent, createList and the
 * key handlers do real work, because it creates contactList, the header labels and bottomBar that
 * they use. createList swaps in the contact menu that matches the selected contact each time the
 * menu list is built. refreshContacts reloads the contacts array and unread flag and rebuilds
 * commands unless a menu is open. Static accessors at the end expose icons, bottom bar, context
 * and the shared empty label to other classes in the package.
 */
package unnamed;

import icq.Contact;
import icq.Log;
import icq.MessageRecord;
import icq.Settings;

import java.util.Vector;

// Screen showing the contact list
public final class ContactListScreen extends OptionsDialog implements CommandListener {
   /**
    * Menu nodes carry the numeric id that onEvent switches on, so each id here must match a
    * case there.
    */
   private static Action conversationsCmd = new Node("Conversations", 110);

   // Contact menu
   private static final Node imCmd = new Node("IM", 111);

   /**
    * Only placed in the contact menus when SMS is enabled in the client settings; id 112 makes
    * onEvent call openChat(true).
    */
   private static final Node smsCmd = new Node("SMS", 112);

   /**
    * createList greys this node for AOL contacts and for contacts with a network.
    */
   private static final Node profileCmd = new Node("Profile", 113);

   private static final Node historyCmd = new Node("History", 114);

   private static final Node deleteCmd = new Node("Delete", 115);

   /**
    * init gives this node the second label UnBlock; createList sets state 2 for a blocked contact
    * and state 1 otherwise.
    */
   private static final Node blockCmd = new Node("Block", 116);

   /**
    * Only present in onlineContactMenu, which createList picks when the selected contact's status
    * is 6.
    */
   private static final Node getStatusCmd = new Node("GetStatus", 117);

   // Contact menus
   private ItemGroup onlineContactMenu;

   /**
    * Both contact menus are built once in the constructor; createList removes both and adds back
    * one of them.
    */
   private ItemGroup contactMenu;

   // Status menu
   private static final Node availableCmd = new Node("Available", 121);

   /**
    * Id 122 sends the presence string occupied, while the header shows the localized Busy text.
    */
   private static final Node busyCmd = new Node("Busy", 122);

   /**
    * Id 124 sends the presence Invisible and updates the status label to match.
    */
   private static final Node invisibleCmd = new Node("Invisible", 124);

   // View menu
   private static final Node sortByNameCmd = new Node("SortByName", 131);

   private static final Node sortByStatusCmd = new Node("SortByStatus", 132);

   /**
    * Gets the second label ExpandGroups; createList greys it whenever groups are hidden.
    */
   private static final Node collapseGroupsCmd = new Node("CollapseGroups", 133);

   /**
    * State 1 shows the ShowGroups label and state 2 shows HideGroups; init and case 134 keep the
    * state in step with the showGroups setting.
    */
   private static final Node showGroupsCmd = new Node("ShowGroups", 134);

   // ICQ menu
   private static final Node addCmd = new Node("Add", 141);

   /**
    * Added with addCmd only when the addContact setting is on.
    */
   private static final Node phoneCmd = new Node("PhoneNumber", 142);

   private static final Node settingsCmd = new Node("Settings", 151);

   private static final Node icqProfileCmd = new Node("Profile", 152);

   private static final Node helpCmd = new Node("Help", 153);

   private static final Node aboutCmd = new Node("About", 154);

   // Misc menus
   private static final Node exitCmd = new Node("Exit", 17);

   /**
    * Ids 16 and 17 sit outside the 1xx range used by the other menus, and onEvent handles both.
    */
   private static final Node backgroundCmd = new Node("Background", 16);

   private static final Node printLogCmd = new Node("Print log", 201);

   private static final Node saveLogCmd = new Node("Save log", 202);

   private static final Node bluetoothLogCmd = new Node("Bluetooth log", 203);

   private static final Node clearStorageCmd = new Node("Clear storage", 204);

   private static final Node toggleDebugCmd = new Node("Toggle debug mode", 205);

   private static final Node changeLanguageCmd = new Node("Change language", 206);

   /**
    * Null until an init runs with debug mode on; case 205 removes it from the commands when debug
    * mode turns off.
    */
   private Action debugMenu;

   // Customizations
   private DialogIcon[] statusIcons = new DialogIcon[30];

   // Fields
   boolean hasUnreadMessages = false;

   /**
    * Not read by any of the code shown here.
    */
   boolean debugEnabled = false;

   /**
    * Its contentPanel receives key presses and releases forwarded by onKeyPressed and
    * onKeyReleased.
    */
   private MenuPanel bottomBar;

   private IconPanel statusLabel;

   private IconPanel nameLabel;

   private IconPanel statusMessageLabel;

   // Various controls
   public Contact[] contacts;

   /**
    * Together with statusSuffix this wraps the localized status text: if that text is Online, the
    * label reads (Online):.
    */
   private char statusPrefix = '(';

   private String statusSuffix = "):";

   /**
    * Supplies the session, settings, resources and contact list that nearly every method here
    * reads.
    */
   private AppContext context;

   /**
    * Null until init, so onEvent returns early for any action that arrives before then.
    */
   private Form contactList;

   /**
    * Static, so all instances share it; it is true only while showMenu runs, and that makes
    * refreshContacts skip updateCommands.
    */
   private static boolean rebuilding = false;

   // Shared empty label
   private static IconPanel emptyLabel = new IconPanel("");

   /**
    * The SMS setting is read only here, so changing it later does not change which items the two
    * contact menus hold.
    */
   public ContactListScreen(AppContext context) {
      this.context = context;

      if (context.session.client.settings.smsEnabled) {
         contactMenu = new ItemGroup("Contact", new Node[] {imCmd, smsCmd, profileCmd, historyCmd, deleteCmd,
            blockCmd});
         // Differs from contactMenu only by the extra GetStatus item at the end.
         onlineContactMenu = new ItemGroup("Contact", new Node[] {imCmd, smsCmd, profileCmd, historyCmd,
            deleteCmd, blockCmd, getStatusCmd});
      } else {
         contactMenu = new ItemGroup("Contact", new Node[] {imCmd, profileCmd, historyCmd, deleteCmd, blockCmd});
         onlineContactMenu = new ItemGroup("Contact", new Node[] {imCmd, profileCmd, historyCmd, deleteCmd, blockCmd,
            getStatusCmd});
      }
   }

   // ------------------------------- Implementation ------------------------------------------

   // Build layout and restore state
   protected final void init() {
      setTitle(" ");

      setLayout(new Filler());

      // Disable scrolling for title and bottom bars
      setScrollable(false);

      // Initialize icons
      ResourceFile resources = context.resources;

      // Other classes reach these slot numbers through getStatusIcons, so a slot must not move;
      // slots 18, 19 and 27 to 29 stay null.
      statusIcons[0] = resources.getIcon("MsgIcon");

      statusIcons[1] = resources.getIcon("StatusAvail");

      statusIcons[2] = resources.getIcon("StatusAway");

      statusIcons[3] = resources.getIcon("StatusNA");

      statusIcons[4] = resources.getIcon("StatusBusy");

      statusIcons[5] = resources.getIcon("StatusOff");

      statusIcons[6] = resources.getIcon("StatusUndefined");

      statusIcons[7] = resources.getIcon("Status_availoff");

      statusIcons[8] = resources.getIcon("phoneStatusavail");

      statusIcons[9] = resources.getIcon("PhoneCont");

      statusIcons[10] = resources.getIcon("MsgIcon2");

      statusIcons[11] = resources.getIcon("GroupClose");

      statusIcons[12] = resources.getIcon("GroupOpen");

      statusIcons[13] = resources.getIcon("GrayArrow");

      statusIcons[14] = resources.getIcon("SearchIcon");

      statusIcons[15] = resources.getIcon("BlockedUser");

      statusIcons[16] = resources.getIcon("aimStatus_avail");

      statusIcons[17] = resources.getIcon("aimStatus_away");

      statusIcons[20] = resources.getIcon("aimStatus_off");

      statusIcons[21] = resources.getIcon("aimStatus_unk");

      // Slots 7 and 22 end up holding the same freshly loaded icon, and pairs 8/23 and 9/24 do
      // likewise.
      statusIcons[22] = statusIcons[7] = resources.getIcon("Status_availoff");

      statusIcons[23] = statusIcons[8] = resources.getIcon("phoneStatusavail");

      statusIcons[24] = statusIcons[9] = resources.getIcon("PhoneCont");

      statusIcons[25] = resources.getIcon("Facebook_available");

      statusIcons[26] = resources.getIcon("Facebook_idle");

      // Arrow icon for the dialog
      setSubmenuArrow(statusIcons[13]);

      // Support for large font
      if (Localizer.getInstance().getDisplay().isLargeFont()) {
         // In large-font mode, slot 11 holds a copy rotated by 180 degrees; each init reloads slot
         // 11 first, so the rotation is not applied twice.
         statusIcons[11] = statusIcons[11].rotate(180);
      }

      // Create contact list header. Its labels are updated later on in setContactInfo.
      Container contactListHeader = new Container(new StackLayout(1));

      // Title background image
      DialogIcon titleImage = resources.getIcon("Title2");

      // The header's background image is set before its three label rows are added.
      contactListHeader.getStyle().setBackgroundImage(titleImage);

      contactListHeader.getStyle().setMargin(1, 3, 0, 0);

      // Create a line containing the user name
      nameLabel = new IconPanel();

      nameLabel.getStyle().setFont(resources.getFont("TohamaB11"));

      // Starts from context.ownName; setContactInfo replaces it later.
      nameLabel.setText(context.ownName);

      contactListHeader.add(nameLabel);

      // Create a line containing the current state
      statusLabel = new IconPanel();

      statusLabel.getStyle().setFont(resources.getFont("Tohama11"));

      // The status row uses context.getStatusText, localized, between statusPrefix and
      // statusSuffix.
      statusLabel.setText(statusPrefix
                          + Localizer.getInstance().localize(context.getStatusText(), null) + statusSuffix);

      statusLabel.getStyle().setAlignment(1, 0);

      contactListHeader.add(statusLabel);

      // Create a line containing the current xstatus
      statusMessageLabel = new IconPanel();

      statusMessageLabel.getStyle().setFont(resources.getFont("Tohama11"));

      statusMessageLabel.setText(context.ownStatusMessage);

      // The ticker starts before the font fit check below chooses the label's font.
      statusMessageLabel.startTicker();

      contactListHeader.add(statusMessageLabel);

      // Add contact list header to north region
      add("North", contactListHeader);

      // Runs after the header is added to the North region. A status message wider than the
      // label's available width is drawn in the display's small font; otherwise resetFont goes
      // back to the label's own font.
      if (statusMessageLabel.getStyle().getFont().stringWidth(statusMessageLabel.getText())
          > statusMessageLabel.getAvailableWidth()) {
         statusMessageLabel.setFont(Localizer.getInstance().getDisplay().getSmallFont());
      } else {
         statusMessageLabel.resetFont();
      }

      // Get contact list state
      this.hasUnreadMessages = context.contactList.hasUnreadMessages();

      // Init title ticker
      addUpdatable(new TitleHandler(this));

      // Load contacts
      contacts = context.contactList.getContacts();

      // Create contact list
      contactList = new ContactTable(this, new ContactSource(this));

      // The table is built after contacts is loaded, since its ContactSource and renderer get this
      // screen to read from.
      contactList.setLayoutStyle(0);

      contactList.setWrapAround(true);

      contactList.setSpacing(0);

      contactList.getStyle().setGap(0);

      contactList.getPadding().setInsets(3, 5);

      contactList.setFixedSelection(0);

      // Rows are drawn by a ContactUpdatable bound to this screen.
      contactList.setItemRenderer(new ContactUpdatable(this));

      // List selections come back to onEvent, where an event with no action and code -1 opens a
      // chat.
      contactList.setCommandListener(this);

      contactList.setFocusable(true);

      contactList.setAutoScroll(true);

      // Refresh the list
      contactList.refresh();

      // Add contact list to center region
      add("Center", contactList);

      // Bottom bar with search icon
      bottomBar = new MenuPanel(statusIcons[14]);

      // The search bar goes in the South region, below the list in the Center.
      add("South", bottomBar);

      // Input handler for the search panel
      InputHandler inputHandler = new InputHandler(this);

      // Set up the search panel of the bottom bar
      bottomBar.contentPanel.setFocusable(false);

      // Left active but not focusable; typed text reaches the InputHandler through the
      // data-changed listener added below.
      bottomBar.contentPanel.setActive(true);

      bottomBar.contentPanel.revalidate();

      bottomBar.contentPanel.addDataChangedListener(inputHandler);

      // Build menus
      updateCommands();

      // These commands are added after the first updateCommands call, so the final updateCommands
      // after them is what brings the menu up to date.
      addCommand(conversationsCmd);

      addCommand(exitCmd);

      addCommand(backgroundCmd);

      if (Settings.getInstance().debugMode) {
         // Reused across init calls so removeCommand in the debug toggle removes the same object.
         if (debugMenu == null) {
            debugMenu = new ItemGroup("Debug", new Node[] {printLogCmd, saveLogCmd, bluetoothLogCmd, clearStorageCmd,
               toggleDebugCmd, changeLanguageCmd});
         }

         addCommand(debugMenu);
      }

      // A fresh ICQ group is created on each init call.
      addCommand(new ItemGroup("ICQ", new Node[] {settingsCmd, icqProfileCmd, helpCmd, aboutCmd}));

      if (context.session.client.settings.addContact) {
         // Add and PhoneNumber are top-level commands, not part of a group.
         addCommand(addCmd);
         addCommand(phoneCmd);
      }

      // The View group holds the sort, collapse and show/hide-groups items.
      addCommand(new ItemGroup("View", new Node[] {sortByNameCmd, sortByStatusCmd, collapseGroupsCmd, showGroupsCmd}));

      // HideGroups is label index 1, which a cell uses when the node's state is 2.
      showGroupsCmd.addLabel("HideGroups");

      // When groups are already shown, state 2 is set so the item offers HideGroups.
      if (context.session.client.settings.showGroups) {
         showGroupsCmd.state = 2;
      }

      collapseGroupsCmd.addLabel("ExpandGroups");

      blockCmd.addLabel("UnBlock");

      // The status group offers ids 121, 122 and 124 and no id 123.
      addCommand(new ItemGroup("MyStatus", new Node[] {availableCmd, busyCmd, invisibleCmd}));

      // Screen-level menu commands arrive at onEvent just like list commands.
      setCommandListener(this);

      // Must follow all addCommand calls so the commands reflect the final menu.
      updateCommands();
   }

   /**
    * Handles menu and list commands.
    */
   public final void onEvent(Command ev) {
      // Get the command's action
      Action action = ev.getAction();

      // An event code is only checked for the internal case below; every other branch switches on
      // the action id.
      int code = ev.getCode();

      // Handle internal commands
      if (action == null && code == -1) {
         // An action-less event with code -1 opens the selected contact in the same mode as the IM
         // command.
         openChat(false);

         return;
      }

      // Exit if there's no command
      if (action == null || contactList == null) {
         // An event with no action and a code other than -1 is ignored, as is any event that
         // arrives before init.
         return;
      }

      // The contact is read before the switch for the contact commands 113 to 117.
      Contact contact = (Contact) contactList.getSelectedItem();

      MessageRecord profile;

      switch (action.getId()) {
         case 16:
            // Id 16 hands control to the contact list's background mode.
            context.contactList.runInBackground();

            break;

         case 17:
            try {
               // Any exception from exit is swallowed, so the handler returns normally.
               context.exit();
            } catch (Exception e) {
               // Ignored
            }

            break;

         case 110:
            context.showConversations();

            break;

         case 111:
            openChat(false);

            break;

         case 112:
            openChat(true);

            break;

         case 113:
            // If the protocol has no record, a new MessageRecord is used. The nick is the
            // profile's first name, else the contact's name, else an empty string, so showProfile
            // gets a non-null firstName and the contact's uin as aimId.
            profile = context.session.client.protocol.getMemberInfo(contact.getUin());

            String nick = profile != null ? profile.firstName : contact.getName();

            if (nick == null) {
               nick = "";
            }

            if (profile == null) {
               profile = new MessageRecord();
            }

            profile.firstName = nick;

            profile.aimId = contact.getUin();

            context.showProfile(profile);

            break;

         case 114:
            // History is opened by uin and shown with the contact's display name.
            context.showHistory(contact.getUin(), contact.getName());

            break;

         case 115:
            // The contact is deleted only after the user confirms.
            if (context.confirm(3, contact.getName(), "")) {
               context.contactList.deleteContact(contact.getUin());
            }

            break;

         case 116:
            // Confirmation is asked only when contact.blocked is false; otherwise unblocking
            // proceeds directly.
            if (!contact.blocked
                && !context.confirm(4, contact.getName(), "")) {
               break;
            }

            // After the confirmation check, blocking and unblocking both go through this single
            // toggle.
            context.contactList.toggleBlocked(contact.getUin());

            // refreshContacts rebuilds the commands, so createList can set blockCmd's state from
            // the new blocked flag.
            refreshContacts();

            break;

         case 117:
            // The confirmation dialog appears only when requestAuthorization returns true.
            if (context.contactList.requestAuthorization(contact.getUin())) {
               context.confirm(9, contact.getName(), "");
            }

            break;

         // Change status menu
         case 121:
            // Each status case sets the presence first and then rewrites only the status label;
            // the name and message rows are left as they are.
            context.contactList.setPresence("Online");

            statusLabel.setText(statusPrefix
                                + Localizer.getInstance().localize("Online", null) + statusSuffix);

            break;

         case 122:
            context.contactList.setPresence("occupied");

            statusLabel.setText(statusPrefix
                                + Localizer.getInstance().localize("Busy", null) + statusSuffix);

            break;

         case 124:
            context.contactList.setPresence("Invisible");

            statusLabel.setText(statusPrefix
                                + Localizer.getInstance().localize("Invisible", null) + statusSuffix);

            break;

         // View Menu
         case 131:
            // Sort mode 0 is chosen by SortByName and sort mode 1 by SortByStatus.
            context.contactList.setSortMode(0);

            break;

         case 132:
            context.contactList.setSortMode(1);

            break;

         case 133:
            // State 1 offers CollapseGroups and collapses them; state 2 (all collapsed) expands.
            current:
            if (collapseGroupsCmd.state == 1) {
               // MenuItemCell resets this node's state from allGroupsCollapsed each time it is
               // drawn, so state 1 here means at least one group is open.
               context.contactList.setGroupsExpanded(false);

               break current;
            } else {
               context.contactList.setGroupsExpanded(true);
            }

            break;

         case 134: // show/hide groups
            // Flips the stored setting and then sets the item's state so its label offers the
            // opposite action.
            context.session.client.settings.showGroups = !context.session.client.settings.showGroups;
            if (!context.session.client.settings.showGroups) {
               showGroupsCmd.state = 1;
            } else {
               showGroupsCmd.state = 2;
            }
            // refreshContacts reloads the contacts and rebuilds the commands, which updates the
            // collapse item's grey state.
            refreshContacts();
            break;

         case 141:
            context.openAddDialog();

            break;

         case 142:
            // The add-phone dialog opens with empty name and number fields.
            context.showAddPhoneContact("", "");

            break;

         case 151:
            // applySettings runs right after showSettings returns, and the current screen is
            // flushed and this screen repainted.
            context.showSettings(context.session.client.settings);

            context.contactList.applySettings();

            // Flushes the current screen so the new settings are drawn before repaint.
            DisplayManager.getInstance().getCurrent().flush();

            this.repaint();

            break;

         case 152: {
            // The screen is shown before reset and setProfile. setProfile is skipped when no
            // profile is loaded, which leaves the form in its reset state.
            ProfileEditScreen profileScreen = new ProfileEditScreen(context);

            context.showScreen(profileScreen);

            profileScreen.reset();

            if (context.session.client.profile != null) {
               profileScreen.setProfile(context.session.client.profile, context.session.client.protocol.getUin());
            }

            break;
         }

         case 153: {
            HelpScreen helpScreen = new HelpScreen(context);

            context.showScreen(helpScreen);

            // Help and About share HelpScreen; page 0 is help, page 1 about.
            helpScreen.showPage(0);

            context.updateScreen();

            break;
         }

         case 154: {
            HelpScreen helpScreen = new HelpScreen(context);

            context.showScreen(helpScreen);

            // Opens the same HelpScreen type as Help, but on page 1.
            helpScreen.showPage(1);

            context.updateScreen();

            break;
         }

         case 201:
            // Shows a fixed text in the type-8 confirm dialog.
            context.confirm(8, "THIS IS LOG MESSAGE", "");

            break;

         case 202:
            break;

         case 203:
            break;

         case 204:
            // Clears every setting held by the Settings singleton.
            Settings.getInstance().clear();

            break;

         case 205:
            // Turning debug off lowers logging to ERROR and removes the Debug menu. Turning it on
            // only raises the level to DEBUG, and the menu is added on the next init.
            Settings.getInstance().debugMode = !Settings.getInstance().debugMode;

            if (Settings.getInstance().debugMode) {
               Log.setLevel(Level.DEBUG);
            } else {
               Log.setLevel(Level.ERROR);

               removeCommand(debugMenu);
            }

            break;

         case 206:
            // Advances the stored language index by one.
            Settings.getInstance().language = (Settings.getInstance().language + 1);

            break;
      }
   }

   /**
    * Update the header labels
    */
   public final void setContactInfo(String name, String statusMessage) {
      // Update status labels
      nameLabel.setText(name);

      // The status row is rebuilt from the context's current status, not from the arguments.
      statusLabel.setText(statusPrefix
                          + Localizer.getInstance().localize(context.getStatusText(), null) + statusSuffix);

      // The fit check measures the new text before it is set.
      if (statusMessageLabel.getStyle().getFont().stringWidth(statusMessage)
          > statusMessageLabel.getAvailableWidth()) {
         // The width check uses the label's style font against the new message, so switching fonts
         // happens before setText.
         statusMessageLabel.setFont(Localizer.getInstance().getDisplay().getSmallFont());
      } else {
         statusMessageLabel.resetFont();
      }

      // The new message is set only after the font has been chosen.
      statusMessageLabel.setText(statusMessage);

      nameLabel.repaint();

      statusLabel.repaint();

      statusMessageLabel.repaint();

      // The header container is repainted as well as the three labels.
      nameLabel.getParent().repaint();
   }

   /**
    * Update local contact list
    */
   public final void refreshContacts() {
      // Reloads both the contacts array and the unread flag from the context's contact list.
      this.contacts = context.contactList.getContacts();

      this.hasUnreadMessages = context.contactList.hasUnreadMessages();

      // Commands are rebuilt only while this screen is current and no menu is open.
      if (context.currentScreen == this) {
         if (!rebuilding) {
            updateCommands();
         }
      }
   }

   protected final Action showMenu(BaseDialog dialog) {
      // Set before super.showMenu, so any refreshContacts during the menu leaves the command list
      // alone.
      rebuilding = true;

      Action action = super.showMenu(dialog);

      repaint();

      // Reset after the repaint, and before returning the chosen action.
      rebuilding = false;

      return action;
   }

   /**
    * Runs before the base class builds the menu list, so the contact menu and item flags are
    * already right for the selected contact.
    */
   protected final Form createList(Vector items) {
      // Get selected contact
      Contact contact = (Contact) contactList.getSelectedItem();

      // Both menus are removed first, so at most one of them is present; with no selection neither
      // is.
      removeCommand(contactMenu);

      removeCommand(onlineContactMenu);

      if (contact != null) {
         // Select contact menu based on status
         ItemGroup menu;

         // A status of exactly 6 picks the menu that includes GetStatus.
         if (contact.status == 6L) {
            menu = onlineContactMenu;
         } else {
            menu = contactMenu;
         }

         addCommand(menu);

         // Grey the menu for an effective status above 10
         menu.greyed = (contact.getEffectiveStatus() > 10L);

         // Set block status in block menu option
         blockCmd.state = contact.blocked ? 2 : 1;

         // CollapseGroups is greyed while groups are hidden.
         collapseGroupsCmd.greyed = !context.session.client.settings.showGroups;

         // Profile shows greyed for an AOL contact or one with a network.
         profileCmd.greyed = contact.aol || contact.network != null;

         // Block and delete show greyed for contacts with a network
         if (contact.network != null) {
            // Block and delete are greyed together for contacts with a network and cleared
            // together for all others.
            blockCmd.greyed = true;

            deleteCmd.greyed = true;
         } else {
            blockCmd.greyed = false;

            deleteCmd.greyed = false;
         }
      }

      // The base list is built after the flags above are set, and MenuItemCell reads greyed and
      // state when it prepares each cell.
      return super.createList(items);
   }

   public final void onKeyReleased(int keyCode) {
      // The search panel gets focus before the release is forwarded to it and to the base class.
      bottomBar.contentPanel.setFocused(true);

      bottomBar.contentPanel.onKeyUp(keyCode);

      super.onKeyReleased(keyCode);
   }

   public final void onKeyPressed(int keyCode) {
      // Key code -8 is not sent to the search panel but still reaches the base handler.
      if (keyCode != -8) {
         bottomBar.contentPanel.onKeyDown(keyCode);
      }

      super.onKeyPressed(keyCode);

      // The search panel is made inactive after each key press.
      bottomBar.contentPanel.setActive(false);
   }

   // ------------------------------ Implementation ------------------------------------------

   private void openChat(boolean sms) {
      // Get selected contact
      Contact contact = (Contact) contactList.getSelectedItem();

      if (contact == null) {
         // With no selection, no chat is opened and no chat window is looked up.
         return;
      }

      // Opens the chat (a group header shows or hides its group)
      context.contactList.openChat(contact, sms);

      // Keeps an open chat's SMS mode in step with the command.
      ChatScreen chat = (ChatScreen) context.chatWindows.get(contact.getUin());

      // An existing chat window is switched to the requested SMS mode.
      if (chat != null) {
         chat.setSmsMode(sms);
      }
   }

   public final void refreshAll() {
      // The current display screen is flushed and repainted, and then this screen is repainted
      // too.
      DisplayManager.getInstance().getCurrent().flush();

      DisplayManager.getInstance().getCurrent().repaint();

      this.repaint();
   }

   public final void onResize(int newWidth, int newHeight) {
      // Reapplies the current header texts, which reruns the status-message font check, before the
      // base class handles the new size.
      setContactInfo(nameLabel.getText(), statusMessageLabel.getText());

      super.onResize(newWidth, newHeight);
   }

   /**
    * These static accessors take the screen as an argument and give package classes its private
    * fields.
    */
   static DialogIcon[] getStatusIcons(ContactListScreen screen) {
      return screen.statusIcons;
   }

   static MenuPanel getBottomBar(ContactListScreen screen) {
      return screen.bottomBar;
   }

   static AppContext getContext(ContactListScreen screen) {
      return screen.context;
   }

   /**
    * One IconPanel with empty text, shared by all instances.
    */
   static IconPanel getEmptyLabel() {
      return emptyLabel;
   }
}

package unnamed;

import icq.ICQMidlet;

final class MenuItemCell extends CellBase {
   private boolean isMenu;

   private boolean focused;

   private final OptionsDialog dialog;

   public MenuItemCell(OptionsDialog screen) {
      this.dialog = screen;

      this.getPadding().set(0, 0, 0, 0);

      this.getMargin().set(0, 0, 0, 0);
   }

   public final Component prepareCell(Form parent, Object object, int position, boolean hasFocus) {
      // Prepare component
      super.prepareCell(parent, object, position, hasFocus);

      // Only ItemGroup objects count as submenus.
      isMenu = (object != null) ? object instanceof ItemGroup : false;

      focused = hasFocus;

      // Adjust the cell for menu nodes
      Node node = null;

      if (object != null && object instanceof Node) {
         node = (Node) object;
      }

      if (node != null) {
         // A greyed node's cell cannot be selected
         if (node.greyed) {
            setSelectable(false);
         } else {
            setSelectable(true);
         }

         // Node 133 takes state 2 when all groups are collapsed, so its label reads ExpandGroups.
         if (node.getId() == 133) {
            if (ICQMidlet.session.client.contacts.allGroupsCollapsed()) {
               node.state = 2;
            } else {
               node.state = 1;
            }
         }

         if (node.state > 1) {
            // Keeps the first three characters and swaps the rest for the alternate label; a text
            // under three characters throws.
            setText(getText().substring(0, 3) + node.getLabelAt((node.state - 1)));
         }

         // Make sure menu items are highlighted
         setSelected(true);
      }

      // Add style overlay
      getStyle().addOverlay(new CellListener(this));

      return this;
   }

   static OptionsDialog getDialog(MenuItemCell cell) {
      return cell.dialog;
   }

   static boolean isMenu(MenuItemCell cell) {
      return cell.isMenu;
   }

   static boolean isFocused(MenuItemCell cell) {
      return cell.focused;
   }
}

package unnamed;

final class ClearStateAction implements ItemListener {
  private final ContactListScreen2 screen;

  ClearStateAction(ContactListScreen2 screen) {
    this.screen = screen;
  }

  /**
   * Unticks save-password and auto-connect, leaving any typed password as it is.
   */
  public final void execute() {
    ContactListScreen2.getSavePasswordBox(screen).setChecked(false);
    ContactListScreen2.getAutoConnectBox(screen).setChecked(false);
  }
}

/*
 * Unchecks the login screen's save-password and auto-connect boxes when it runs as an item
 * listener.
 */
package unnamed;

final class ClearStateAction implements ItemListener {
  private final LoginScreen screen;

  ClearStateAction(LoginScreen screen) {
    this.screen = screen;
  }

  public final void execute() {
    LoginScreen.getSavePasswordBox(screen).setChecked(false);
    LoginScreen.getAutoConnectBox(screen).setChecked(false);
  }
}

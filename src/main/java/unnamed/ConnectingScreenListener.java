package unnamed;

final class ConnectingScreenListener implements CommandListener {
    private final ConnectingScreen screen;

    ConnectingScreenListener(ConnectingScreen screen) {
        this.screen = screen;
    }

    public final void onEvent(Command ev) {
        // Only code 3, the cancel command, acts. It removes the animation and cancels the login
        // through the contact list, which setContactList must have set.
        switch(ev.getAction().getId()){
          case 3: //Cancel connecting
            screen.remove(screen.flowerAnimation);
            ConnectingScreen.getContext(screen).contactList.cancelLogin();
            break;
          default:
            break;
        }
    }
}

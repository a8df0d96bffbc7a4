package unnamed;

final class ConnectingScreenListener implements CommandListener {
    private final ConnectingScreen screen;

    ConnectingScreenListener(ConnectingScreen screen) {
        this.screen = screen;
    }

    public final void onEvent(Command command) {
        // Only code 3, the cancel command, acts. It removes the animation and clears the contact
        // list, which setContactListener must have set.
        switch(command.getSourceTask().getCode()){
          case 3: //Cancel connecting
            screen.removeComponent((Paintable) screen.flowerAnimation);
            ConnectingScreen.getController(screen).contactList.cancelLogin();
            break;
          default:
            break;
        }
    }
}

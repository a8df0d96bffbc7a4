package unnamed;

// "Connecting..." screen

public final class ConnectingScreen extends Menu {
  private static final Action cancelCommand;
  static {
    new Action("Back", 2);
    // Code 3 is the one ConnectingScreenListener handles as cancel.
    cancelCommand = new Action("cancel", 3);
    new Action("Reconnect", 11);
  }
  private AppContext controller;

  private int animationStep = 0;
  private int flowerCount;
  public IconPanel flowerAnimation;

  public ConnectingScreen(AppContext c){
    setTitle("");

    controller = c;
  }

  public final void startConnecting(String uin) {
    setLayout(new StackLayout(2));
    getStyle().setBackground(0, true);
    getTitleBar().getStyle().setBackground(216, true);
    getTitleBar().getStyle().setFgColor(4210484, true);
    getContentPane().setScrollable(false);

    // If any flower icon fails to load, the animation is skipped, and only the label and the
    // cancel command are shown.
    try {
        DialogIcon[] flowers = {
            controller.resources.getIcon("flower1"),
            controller.resources.getIcon("flower2"),
            controller.resources.getIcon("flower3"),
            controller.resources.getIcon("flower4"),
            controller.resources.getIcon("flower5"),
            controller.resources.getIcon("flower6"),
            controller.resources.getIcon("flower7"),
            controller.resources.getIcon("flower8")
        };
        flowerCount = flowers.length;
        flowerAnimation = new IconAnimator(this,flowers);
        flowerAnimation.setContainer(flowers[0]);
        flowerAnimation.setAlignment(4);
        flowerAnimation.getStyle().setBackground(0);
        flowerAnimation.getStyle().setPadding(0,getHeight()/5);
        flowerAnimation.setFocusable(false);

        addComponent(flowerAnimation);
        addPaintable(flowerAnimation);
    } catch(Exception ignored){}

    IconPanel label = new IconPanel(Localizer.getInstance().getString("ConnectingAs", "ConnectingAs") + uin);
    label.getStyle().setFgColor(16777215);
    label.setAlignment(4);
    addComponent(label);
    addCommand(cancelCommand);

    setCommandListener(new ConnectingScreenListener(this));

    show();
  }

  public final void onResize(int width , int height){

    getTitleBar().getStyle().setBackground(216, true);
    getTitleBar().getStyle().setFgColor(4210484, true);

    // loginScreen must already be set by showLoginScreen, because it is resized along with
    // this screen.
    controller.loginScreen.setActive(true);
    controller.loginScreen.onResize(width,height);

    super.onResize(width,height);
  }

  /**
   * Static accessors let other classes in the package read and step the animation state.
   */
  static int setAnimationStep(ConnectingScreen screen, int i) {
    return screen.animationStep = i;
  }

  static int getAnimationStep(ConnectingScreen screen) {
    return screen.animationStep;
  }

  static int getFlowerCount(ConnectingScreen screen) {
    return screen.flowerCount;
  }

  static AppContext getController(ConnectingScreen screen) {
    return screen.controller;
  }
}

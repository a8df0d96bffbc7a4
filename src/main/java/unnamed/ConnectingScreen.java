/*
 * Builds and runs the connecting screen. startConnecting lays out a black, non-scrolling page with
 * an eight-frame flower animation and a localized line naming the uin, then adds the cancel
 * command and shows the screen. The animator and ConnectingScreenListener reach the screen's step,
 * frame count and context through the static accessors at the end. A cancel is passed on to the
 * contact store through the context.
 */
package unnamed;

// "Connecting..." screen

public final class ConnectingScreen extends Menu {
  /**
   * Only the cancel command, with id 3, is kept and added. The other two actions are built and
   * then dropped.
   */
  private static final Action cancelCommand;
  static {
    new Action("Back", 2);
    cancelCommand = new Action("cancel", 3);
    new Action("Reconnect", 11);
  }
  private AppContext context;

  /**
   * The current animation frame, read and written by the animator through the static accessors.
   */
  private int animationStep = 0;
  private int flowerCount;
  public IconPanel flowerAnimation;

  public ConnectingScreen(AppContext context){
    setTitle("");

    this.context = context;
  }

  public final void startConnecting(String uin) {
    setLayout(new StackLayout(2));
    getStyle().setBgColor(0, true);
    getTitleBar().getStyle().setBgColor(216, true);
    getTitleBar().getStyle().setFgColor(4210484, true);
    getContentPane().setScrollable(false);

    try {
        // If anything in this block throws, the whole animation is skipped by the catch. The
        // screen still shows the text and the cancel command.
        DialogIcon[] flowers = {
            context.resources.getIcon("flower1"),
            context.resources.getIcon("flower2"),
            context.resources.getIcon("flower3"),
            context.resources.getIcon("flower4"),
            context.resources.getIcon("flower5"),
            context.resources.getIcon("flower6"),
            context.resources.getIcon("flower7"),
            context.resources.getIcon("flower8")
        };
        // Eight frames; the animator reads this count through getFlowerCount.
        flowerCount = flowers.length;
        flowerAnimation = new IconAnimator(this,flowers);
        flowerAnimation.setIcon(flowers[0]);
        flowerAnimation.setAlignment(IconPanel.CONTENT_CENTER);
        flowerAnimation.getStyle().setBgColor(0);
        flowerAnimation.getStyle().setPadding(0,getHeight()/5);
        flowerAnimation.setFocusable(false);

        add(flowerAnimation);
        // Registered as updatable, so the screen updates the animation as it runs.
        addUpdatable(flowerAnimation);
    } catch(Exception ignored){}

    // The localized ConnectingAs text, followed directly by the uin with no space added.
    IconPanel label = new IconPanel(Localizer.getInstance().localize("ConnectingAs", "ConnectingAs") + uin);
    // White text on the screen's black background.
    label.getStyle().setFgColor(16777215);
    label.setAlignment(IconPanel.CONTENT_CENTER);
    add(label);
    addCommand(cancelCommand);

    setCommandListener(new ConnectingScreenListener(this));

    // Shown only after every part and the listener have been added.
    show();
  }

  public final void onResize(int width , int height){

    // The title bar colours are set again on every resize, matching startConnecting.
    getTitleBar().getStyle().setBgColor(216, true);
    getTitleBar().getStyle().setFgColor(4210484, true);

    // loginScreen must already be set by showLoginScreen, because it is resized along with
    // this screen.
    context.loginScreen.setActive(true);
    context.loginScreen.onResize(width,height);

    super.onResize(width,height);
  }

  /**
   * Returns the value just stored, so a caller can assign it and test it in one step.
   */
  static int setAnimationStep(ConnectingScreen screen, int step) {
    return screen.animationStep = step;
  }

  static int getAnimationStep(ConnectingScreen screen) {
    return screen.animationStep;
  }

  static int getFlowerCount(ConnectingScreen screen) {
    return screen.flowerCount;
  }

  static AppContext getContext(ConnectingScreen screen) {
    return screen.context;
  }
}

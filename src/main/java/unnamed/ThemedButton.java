package unnamed;

class ThemedButton extends IconLabel {
  ThemedButton(DialogIcon x) {
    super(x);
  }

  ThemedButton(String text) {
    super((GameContext) null);
    setText(text);
  }

  /**
   * Exposes the label's container icon under the name getImage.
   */
  public final DialogIcon getImage() {
    return (DialogIcon) this.getIcon();
  }
}

package unnamed;

class ThemedButton extends IconLabel {
  ThemedButton(DialogIcon icon) {
    super(icon);
  }

  ThemedButton(String text) {
    super(null);
    setText(text);
  }

  /**
   * Exposes the label's icon under the name getImage.
   */
  public final DialogIcon getImage() {
    return (DialogIcon) this.getIcon();
  }
}

package unnamed;

final class ThemedButton extends IconLabel {
  ThemedButton(DialogIcon x) {
    super(x);
  }

  /**
   * Exposes the label's container icon under the name getImage.
   */
  public final DialogIcon getImage() {
    return this.getContainer();
  }
}

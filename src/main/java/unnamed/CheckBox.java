/*
 * A button with a checked state. toggle flips the state, and setChecked sets it directly and
 * repaints. Painting and preferred size are delegated to the display held by Localizer.
 */
package unnamed;

public final class CheckBox
		extends ButtonBase {

	private boolean checked = false;

	/**
	 * The byte argument is not used; this delegates to the text-only constructor.
	 */
	public CheckBox(String text, byte ignored) {
		this(text);
	}

	public CheckBox() {
		this("", (byte) 0);
	}

	public CheckBox(String text) {
		super(text, null);
		setName("CheckBox");
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
		repaint();
	}

	/**
	 * A disabled box does nothing. An enabled box that is not focusable only asks its menu to
	 * focus it and stays unchanged.
	 */
	final void toggle() {
		if (isEnabled()) {
			if (!isFocusable()) {
				getMenu().setFocused(this);
				return;
			}

			checked = !checked;
			super.toggle();
		}
	}

	public final void accept(GraphicsContext g) {
		Localizer.getInstance().getDisplay().paint(g, this);
	}

	protected final Dimension calcPreferredSize() {
		return Localizer.getInstance().getDisplay().calcPreferredSize(this);
	}

	protected final String describe() {
		return new StringBuffer().append(super.describe()).append(", selected = ").append(checked).toString();
	}

	final int getAvailableWidth() {
		Display display;
		GameContext softKeys[];

		// On a touch display with soft keys, the width of entry 1 (checked) or entry 0 (unchecked)
		// is subtracted. Otherwise the left padding and gap are subtracted.
		if ((display = Localizer.getInstance().getDisplay()) instanceof TouchDisplay) {
			if ((softKeys = ((TouchDisplay) display).getSoftKeys()) != null) {
				return (super.getAvailableWidth() - softKeys[checked ? 1 : 0].getWidth());
			}
		}

		return (super.getAvailableWidth() - (getLeftPadding() + getGap()));
	}
}

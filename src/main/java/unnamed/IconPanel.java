/*
 * A label, not focusable by default, that shows a text and an optional icon. The text is replaced
 * by its translation from Localizer when one exists, and painting and preferred size come from the
 * current display. For scrolling, startScroll records the time and direction and adds the label to
 * its menu's update list. tick then moves scrollOffset by 2 pixels once per interval, and
 * stopScroll sets the offset back to 0. The ticker and effect setters are thin wrappers over these
 * two methods. A label whose icon is active also joins the update list so it keeps redrawing.
 */
package unnamed;

import java.util.Hashtable;

public class IconPanel
		extends Component {

	/**
	 * These values serve both as alignments and, in getAvailableWidth, as the border sides passed
	 * to getSide.
	 */
	public final static int LEFT = 1;
	public final static int RIGHT = 3;
	public final static int CONTENT_CENTER = 4;

	private String text = "";
	private GameContext icon;

	private int alignment = LEFT;
	private int margin = 2;
	private int textPosition = RIGHT;
	private int gap = 2;
	private int scrollOffset = 0;
	private boolean scrolling = false;
	private boolean scrollable = true;
	private long lastScrollTime;
	/**
	 * Milliseconds between scroll steps, compared against System.currentTimeMillis.
	 */
	private long scrollInterval;
	/**
	 * When true the offset decreases by 2 each step, and when false it increases. Right-to-left
	 * displays start with the opposite direction.
	 */
	private boolean scrollUp;
	private boolean visible = true;

	public IconPanel(String text) {
		setName("Label");
		this.text = text;
		localize();
		setFocusable(false);
	}

	IconPanel(String text, String name) {
		this.text = text;
		localize();
		setFocusable(false);
		setAlignment(CONTENT_CENTER);
		setName(name);
	}

	public IconPanel() {
		this("");
	}

	public IconPanel(GameContext icon) {
		this("");
		this.icon = icon;
	}

	public final void setText(String text) {
		// The comparison is against the stored, possibly already translated text.
		if (this.text.equals(text))
			return;

		this.text = text;
		localize();
		invalidate(true);
		repaint();
	}

	private void localize() {
		Hashtable translations;
		Object translation;

		// Text with no entry in the table, or no table at all, is kept as it is.
		if ((translations = Localizer.getInstance().getTranslations()) != null) {
			if (text != null) {
				if ((translation = translations.get(text)) != null) {
					text = (String) translation;
				}
			}
		}
	}

	final void onShow() {
		super.onShow();
		Display display;

		// On a touch display a focusable label takes focus as soon as it is shown.
		if (isFocusable()) {
			if ((display = Localizer.getInstance().getDisplay()) instanceof TouchDisplay) {
				((TouchDisplay) display).setFocused(this);
			}
		}

		// A scrolling, shown label joins its menu's update list, so it scrolls even when its
		// scrolling started before it was shown; a shown label always has a menu.
		if (scrollable && scrolling && !isHidden()) {
			Menu menu = getMenu();
			menu.addUpdatable(this);
		}
	}

	public final String getText() {
		return text;
	}

	public final void setIcon(GameContext icon) {
		// Setting the same icon again does nothing.
		if (this.icon == icon)
			return;

		this.icon = icon;
		invalidate(true);
		// Beyond super.onHide, this call puts the label on its menu's update list when the new
		// icon is active.
		onHide();
		repaint();
	}

	final void onHide() {
		super.onHide();
		Menu menu;

		// Only an active icon on a label that has a menu registers the label for updates.
		if (icon != null) {
			if (icon.isActive() && (menu = getMenu()) != null) {
				menu.addUpdatable(this);
			}
		}
	}

	public final GameContext getIcon() {
		return icon;
	}

	public final void setAlignment(int alignment) {
		// Only LEFT, RIGHT and CONTENT_CENTER are accepted; for example, 2 throws
		// IllegalArgumentException.
		if (alignment != CONTENT_CENTER
				&& alignment != RIGHT
				&& alignment != LEFT)
			throw new IllegalArgumentException(
					new StringBuffer().append("Alignment can't be set to ").append(alignment).toString());

		this.alignment = alignment;
	}

	public final int getMargin() {
		return margin;
	}

	public final int getAlignment() {
		return alignment;
	}

	public final int getTextPosition() {
		return textPosition;
	}

	public final int getGap() {
		return gap;
	}

	protected String describe() {
		return new StringBuffer()
				.append(super.describe())
				.append(", text = ")
				.append(text)
				.append(", gap = ")
				.append(gap).toString();
	}

	public void accept(GraphicsContext g) {
		Localizer.getInstance().getDisplay().paint(g, this);
	}

	protected Dimension calcPreferredSize() {
		return Localizer.getInstance().getDisplay().calcPreferredSize(this);
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}

	public final void setScrollOffset(int offset) {
		scrollOffset = offset;
	}

	public final boolean needsScrolling() {
		boolean tooWide = false;
		Font font = getStyle().getFont();
		int textWidth;
		int maxWidth;

		// A label with no available width, such as one not yet laid out, never needs scrolling.
		if ((textWidth = font.stringWidth(text)) > (maxWidth = getAvailableWidth()) &&
				maxWidth > 0) {
			tooWide = true;
		}

		return tooWide;
	}

	int getAvailableWidth() {
		Border border;
		GameContext icon;
		int availWidth;

		border = getStyle();
		// Example: width 100 with border sides of 2 each and a 16-pixel icon beside the text
		// leaves 80.
		availWidth = getWidth() - border.getSide(RIGHT) - border.getSide(LEFT);

		if ((icon = getIcon()) != null) {
			// The text position defaults to RIGHT, so whenever an icon is set its width is
			// subtracted as well.
			if (textPosition == RIGHT || textPosition == LEFT) {
				availWidth -= icon.getWidth();
			}
		}

		return availWidth;
	}

	public final void startScroll(long interval) {
		// With scrolling disabled, neither the state nor the update list changes.
		if (!scrollable)
			return;

		Menu menu;

		// Only a shown label registers now; onShow registers one that is shown later.
		if (!isHidden()) {
			if ((menu = getMenu()) != null) {
				menu.addUpdatable(this);
			}
		}

		lastScrollTime = System.currentTimeMillis();
		scrollInterval = interval;
		scrolling = true;
		scrollUp = true;

		if (Localizer.getInstance().getDisplay().isRtl()) {
			scrollUp = !scrollUp;
		}
	}

	public final void stopScroll() {
		// The label is not removed from the update list here; tick just stops moving the offset.
		scrolling = false;
		scrollOffset = 0;
	}

	public final boolean isScrolling() {
		return scrolling;
	}

	public final void enableScrolling() {
		scrollable = true;
	}

	public final boolean isScrollable() {
		return scrollable;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	}

	public boolean tick() {
		boolean changed = false;

		// A step happens only once the interval has fully passed. With interval 100 and the last
		// step at 1000, the next step comes at 1101 or later.
		if (scrolling && lastScrollTime + (scrollInterval) < System.currentTimeMillis()) {
			lastScrollTime = System.currentTimeMillis();

			if (scrollUp) {
				scrollOffset -= 2;
			} else {
				scrollOffset += 2;
			}

			changed = true;
		}

		// Also reports a change while the icon is active and ready, so the label keeps
		// redrawing.
		changed |= (icon != null && icon.isActive() && icon.isReady());
		// The result is true if anything changed here or in the superclass tick.
		changed |= super.tick();
		return changed;
	}

	public final void setFont(Font font) {
		getStyle().setFont(font);
		invalidate(true);
	}

	public final void resetFont() {
		setFont(null);
	}

	public final void setBold(boolean bold) {
		// Builds a medium system font, bold or plain, through the painter.
		setFont(new TextBuffer(javax.microedition.lcdui.Font.FACE_SYSTEM,
				bold ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN,
				javax.microedition.lcdui.Font.SIZE_MEDIUM));
	}

	public final void setStyleName(String name) {
		setName(name);
	}

	/** Starts scrolling text that does not fit, a step every 100 ms. */
	public final void startTicker() {
		startScroll(100);
	}

	/** Effect 1 (Display.scrolling) scrolls the text; other effects stop it. */
	public final void setEffect(int effect) {
		if (effect == 1) {
			startTicker();
		} else {
			stopScroll();
		}
	}

	public final void clearEffect() {
		stopScroll();
	}

	public final void setScrollable(boolean scrollable) {
		// Only true has an effect; passing false leaves the flag as it is.
		if (scrollable) {
			enableScrolling();
		}
	}

	/** Starts or stops the label scrolling its text on its own. */
	public final void setTicking(boolean ticking) {
		if (ticking) {
			startTicker();
		} else {
			stopScroll();
		}
	}

	/** While false the text stays where setScrollOffset put it. */
	public final void setScrolling(boolean scrolling) {
		if (!scrolling) {
			// The offset is saved because stopScroll resets it to 0.
			int offset = getScrollOffset();
			stopScroll();
			setScrollOffset(offset);
		} else if (!isScrolling()) {
			startTicker();
		}
	}
}

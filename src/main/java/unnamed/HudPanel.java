/*
 * Serves as one reusable row for a conversation list: bindItem fills the same labels with a
 * message's contact name, status icon, time and text, then returns itself. A shared scroll offset
 * turns the selected row's text into a marquee: advanceScroll moves it left, resetScroll returns
 * it to zero, and renderFrame applies it just before drawing. Fonts and icons come from the owning
 * screen.
 */
package unnamed;

final class HudPanel extends Container implements Updatable {
	private IconPanel nameLabel;
	private IconPanel textLabel;
	private IconPanel timeLabel;
	
	private IconPanel contentPanel;
	
	/**
	 * Stays zero or negative, since it only moves left and renderFrame wraps it back to zero.
	 */
	private int scrollOffset;

    private Renderer highlightPainter;

    private final ConversationListScreen screen;
	
	public final void resetScroll() {
		scrollOffset = 0;
	}
	
	public final void advanceScroll() {
		// Moves three pixels per call; after 40 calls the offset is -120.
		scrollOffset -= 3;
	}

	public HudPanel(ConversationListScreen screen) {
		super(null);

        this.screen = screen;
		
		nameLabel = new IconPanel(" ");
		textLabel = new IconPanel(" ");
		timeLabel = new IconPanel(" ");
		contentPanel = new IconPanel(" ");

        highlightPainter = new HighlightPainter();

		setLayout(new StackLayout(2));
		
		// The name sits west and the time east on the top line, with the message text added south
		// once styled.
		Container rowPanel = new Container(new Filler());
		add(rowPanel);
		rowPanel.add("West", nameLabel);
		rowPanel.add("East", timeLabel);
		
		nameLabel.getStyle().setPadding(2, 2, 2, 0);
		nameLabel.getStyle().setMargin(0, 0, 0, 0);
		nameLabel.getStyle().setFont(ConversationListScreen.getContext(this.screen).resources.getFont("TohamaB13"));

		textLabel.getStyle().setPadding(3, 0, 22, 5);
		textLabel.getStyle().setMargin(0, 0, 0, 0);
		textLabel.getStyle().setFont(ConversationListScreen.getContext(this.screen).resources.getFont("Tohama11"));
		textLabel.setScrollable(true);
		textLabel.setOpaque(true);
		textLabel.refresh();
		textLabel.setTicking(true);
		
		timeLabel.getStyle().setPadding(0, 0, 0, 5);
		timeLabel.getStyle().setMargin(0, 0, 0, 0);
		timeLabel.getStyle().setFont(ConversationListScreen.getContext(this.screen).resources.getFont("Tohama11"));
		
		rowPanel.add("South", textLabel);
	}
	
	public final Component bindItem(Form form, Object item, int index, boolean selected) {
		icq.ChatMessage entry;
		// A null item keeps whatever the previous binding showed.
		if ((entry = (icq.ChatMessage)item) == null) {
			return this;
		}
		
		icq.Contact contact = entry.getContact();
		
		nameLabel.setText(contact.getName());
		// Unread state outranks every network-specific icon; Facebook contacts use icon 10 for
		// status 1, 12 for status 7 and 11 otherwise.
		if (contact.unread) {
			nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[0]);	
		} else if (contact.isFacebook()) {
			if (contact.getEffectiveStatus() == 1L) {
				nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[10]);
			} else if (contact.getEffectiveStatus() == 7L) {
				nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[12]);
			} else {
				nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[11]);
			}
		} else if (contact.aol) {
			// AOL contacts take icons offset by 12 from the plain status icons, so the icon
			// array must hold at least 12 more entries than the highest status.
			nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[12 + (int) contact.getEffectiveStatus()]);
		} else {
			// Other contacts index the icons by status directly, so status 3 picks icon 3.
			nameLabel.setIcon(ConversationListScreen.getIcons(this.screen)[(int) contact.getEffectiveStatus()]);
		}
		
		String time;
		if ((time = entry.getTime()) != null) {
			timeLabel.setText(time);
		} else {
			// Falls back to a single space, matching the constructor, when the message has no
			// time.
			timeLabel.setText(" ");
		}
		
		textLabel.setText(entry.getText());
		
		// Selected rows get background 0xff and start scrolling; unselected rows get background 0
		// and the highlight painter.
		if (selected) {
			setSelected(true);
			getStyle().setBgColor(0xff);
			textLabel.setScrolling(true);
		} else {
			setSelected(false);
			getStyle().setBgColor(0x00);
			getStyle().setRenderer(highlightPainter);
		}
		
		return this;
	}
	
	public final Component getContentPanel() {
		return contentPanel;
	}
	
	// Scrolls the selected item's text before drawing, wrapping once it has fully passed
	public final void renderFrame(GraphicsContext g) {
		if (isSelected() && textLabel.isScrollable()) {
			int textWidth =textLabel.getStyle().getFont().stringWidth(textLabel.getText());
			// With text 100 pixels wide, steps of 3 reach -99 and then -102, and only -102 passes
			// the width and resets to 0.
			if (-scrollOffset > textWidth) {
				scrollOffset = 0;
			}
			textLabel.setScrollOffset(scrollOffset);
			textLabel.setScrolling(false);
		} else {
			// Unselected or non-scrollable rows draw unshifted, but scrollOffset itself is kept.
			textLabel.setScrollOffset(0);
		}	
        super.renderFrame(g);
   	}


}

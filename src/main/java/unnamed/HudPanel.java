package unnamed;

final class HudPanel extends Container implements Updatable {
	private IconPanel dataLabel;
	private IconPanel bottomLabel;
	private IconPanel rightLabel;
	
	private IconPanel contentPanel;
	
	private int scrollOffset;

    private Renderer highlightPainter;

    private final ConversationListScreen screen;
	
	public final void resetScroll() {
		scrollOffset = 0;
	}
	
	public final void advanceScroll() {
		// Each call moves the scrolling text 3 pixels further left; renderFrame wraps it back to
		// 0.
		scrollOffset -= 3;
	}

	public HudPanel(ConversationListScreen screen) {
		super(null);

        this.screen = screen;
		
		dataLabel = new IconPanel(" ");
		bottomLabel = new IconPanel(" ");
		rightLabel = new IconPanel(" ");
		contentPanel = new IconPanel(" ");

        highlightPainter = new HighlightPainter();

		setLayout(new StackLayout(2));
		
		Container rowPanel = new Container(new Filler());
		add(rowPanel);
		rowPanel.add("West", dataLabel);
		rowPanel.add("East", rightLabel);
		
		dataLabel.getStyle().setPadding(2, 2, 2, 0);
		dataLabel.getStyle().setMargin(0, 0, 0, 0);
		dataLabel.getStyle().setFont(ConversationListScreen.getOwner(this.screen).resources.getFont("TohamaB13"));

		bottomLabel.getStyle().setPadding(3, 0, 22, 5);
		bottomLabel.getStyle().setMargin(0, 0, 0, 0);
		bottomLabel.getStyle().setFont(ConversationListScreen.getOwner(this.screen).resources.getFont("Tohama11"));
		bottomLabel.setScrollable(true);
		bottomLabel.setOpaque(true);
		bottomLabel.refresh();
		bottomLabel.setTicking(true);
		
		rightLabel.getStyle().setPadding(0, 0, 0, 5);
		rightLabel.getStyle().setMargin(0, 0, 0, 0);
		rightLabel.getStyle().setFont(ConversationListScreen.getOwner(this.screen).resources.getFont("Tohama11"));
		
		rowPanel.add("South", bottomLabel);
	}
	
	/**
	 * One instance is reused for every row: all labels and the style are rewritten on each call,
	 * so a row never keeps values from an earlier item. A null item returns the panel unchanged.
	 */
	public final Component bindItem(Form form, Object item, int index, boolean selected) {
		icq.ChatMessage entry;
		if ((entry = (icq.ChatMessage)item) == null) {
			return this;
		}
		
		icq.Contact contact = entry.getOwner();
		
		dataLabel.setText(contact.getName());
		if (contact.hidden) {
			dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[0]);	
		} else if (contact.isFacebook()) {
			if (contact.getEffectiveStatus() == 1L) {
				dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[10]);
			} else if (contact.getEffectiveStatus() == 7L) {
				dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[12]);
			} else {
				dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[11]);
			}
		} else if (contact.pending) {
			// Pending contacts take icons offset by 12 from the plain status icons, so the icon
			// array must hold at least 12 more entries than the highest status.
			dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[12 + (int) contact.getEffectiveStatus()]);
		} else {
			dataLabel.setIcon(ConversationListScreen.getIcons(this.screen)[(int) contact.getEffectiveStatus()]);
		}
		
		String extra;
		if ((extra = entry.getTime()) != null) {
			rightLabel.setText(extra);
		} else {
			// A single space rather than an empty string is set, the same placeholder the
			// constructor uses for every label.
			rightLabel.setText(" ");
		}
		
		bottomLabel.setText(entry.getText());
		
		if (selected) {
			setSelected(true);
			getStyle().setBackground(0xff);
			bottomLabel.setScrolling(true);
		} else {
			setSelected(false);
			getStyle().setBackground(0x00);
			getStyle().setRenderer(highlightPainter);
		}
		
		return this;
	}
	
	public final Component getContentPanel() {
		return contentPanel;
	}
	
	// Scrolls the selected item's text before drawing, wrapping once it has fully passed
	public final void renderFrame(GraphicsContext g) {
		if (isSelected() && bottomLabel.isScrollable()) {
			int sw =bottomLabel.getStyle().getFont().stringWidth(bottomLabel.getText());
			// The offset only grows negative, so once its magnitude exceeds the text width in
			// pixels the text has fully scrolled off and restarts at 0; e.g. width 90 resets on
			// the step after the offset passes -90.
			if (-scrollOffset > sw) {
				scrollOffset = 0;
			}
			bottomLabel.setScrollOffset(scrollOffset);
			bottomLabel.setScrolling(false);
		} else {
			// Unselected rows always draw their text unscrolled.
			bottomLabel.setScrollOffset(0);
		}	
        super.renderFrame(g);
   	}


}

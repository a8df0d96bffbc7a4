/*
 * Builds a stacked container holding one opaque, auto-scrolling, selected panel with a Backdrop
 * renderer and padding, exposed as contentPanel for callers to fill.
 */
package unnamed;

final class MenuPanel extends Container {
	
	public  Panel contentPanel = null;
	
	public MenuPanel(GameContext context) {
		setLayout(new StackLayout(2));
		
		getStyle().setFgColor(0xe1e0d7, true);
		getStyle().setBgColor(0xff, true);
		
		contentPanel = new Panel();
		contentPanel.setOpaque(true);
		contentPanel.setAutoScroll(true);
		
		contentPanel.getStyle().setRenderer(new Backdrop(context));
		
		contentPanel.getStyle().setPadding(7, 7, 12, 12);
		
		contentPanel.setStyle(contentPanel.getStyle());
		
		contentPanel.setSelected(true);
		
		add(contentPanel);		
	}

}

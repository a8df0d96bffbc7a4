/*
 * Renderer that draws its owning TabbedContainer's tab bar. It passes the bar's tabs, content,
 * selected index (twice), tab layout and scroll offset to the current display's renderTabs.
 */
package unnamed;

final class ItemEventForwarder
		implements Renderer {

	private final TabbedContainer owner;

	ItemEventForwarder(TabbedContainer owner) {
		this.owner = owner;
	}

	public final void render(GraphicsContext g, Rect layout) {
		Localizer.getInstance().getDisplay().renderTabs(owner, g, layout, TabbedContainer.getTabBar(owner).getTabs(),
				TabbedContainer.getTabBar(owner).getContent(), TabbedContainer.getTabBar(owner).getSelectedIndex(),
				TabbedContainer.getTabBar(owner).getTabLayout(true), TabbedContainer.getTabBar(owner).getSelectedIndex(),
				TabbedContainer.getTabBar(owner).getScrollOffset());
	}
}

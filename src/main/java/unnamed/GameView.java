/*
 * Acts as the game's drawing canvas and passes each input, resize and visibility callback it
 * overrides on to GameEngine. Key, resize and visibility calls go to static methods without an
 * engine, while pointer calls also pass the engine given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas {
	
	private Graphics cachedGraphics;
	
	private final GameEngine engine;

	GameView(GameEngine engine) {
		// Passing false keeps ordinary key events flowing to keyPressed and keyReleased.
		super(false);
		this.engine = engine;
	}
	
	public final Graphics getGraphics() {
		// Only the first call fetches a Graphics; later callers share that object and its state.
		if (cachedGraphics == null) {
			cachedGraphics = super.getGraphics();
		}
		return cachedGraphics;
	}
	
	protected final void keyPressed(int keyCode) {
		GameEngine.keyPressed(keyCode);
	}
	
	protected final void keyReleased(int keyCode) {
		GameEngine.keyReleased(keyCode);
	}
	
	protected final void pointerDragged(int x, int y) {
		GameEngine.pointerDragged(engine, x, y);
	}
	
	protected final void pointerPressed(int x, int y) {
		GameEngine.pointerPressed(engine, x, y);
	}
	
	protected final void pointerReleased(int x, int y) {
		GameEngine.pointerReleased(engine, x, y);
	}
	
	protected final void sizeChanged(int width, int height) {
		GameEngine.sizeChanged(width, height);
	}
	
	protected final void hideNotify() {
		GameEngine.hideNotify();
	}
	
	protected final void showNotify() {
		GameEngine.showNotify();
	}

}

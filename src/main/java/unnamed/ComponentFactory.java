/*
 * Gives a new GameEngine, typed as Painter, on each create call.
 */
package unnamed;

public final class ComponentFactory {

    protected ComponentFactory() {
    }

    public final static Painter create() {
        return new GameEngine();
    }
}

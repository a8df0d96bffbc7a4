package unnamed;

/**
 * The name the factory gives to {@link Painter}, the platform renderer.
 */
public abstract class Engine extends Painter {
}

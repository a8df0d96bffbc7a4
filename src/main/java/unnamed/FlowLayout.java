package unnamed;

/**
 * The name a row panel gives to {@link Filler}: its children go in regions.
 */
public final class FlowLayout extends Filler {
}

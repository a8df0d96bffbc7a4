package unnamed;

/**
 * The size a component asks for, as its display measures it.
 */
public final class Peer extends Dimension {

    public Peer(int width, int height) {
        super(width, height);
    }
}

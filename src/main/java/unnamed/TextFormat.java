package unnamed;

/**
 * A screen transition: a slide (kind 0 across, 1 down; reverse slides the other way) or a fade
 * lasting some milliseconds. The toolkit changes screens at once, so none is kept.
 */
public final class TextFormat {

    private TextFormat() {
    }

    public static TextFormat create(int kind, boolean reverse) {
        // The arguments are ignored; every transition is an empty object with no effect.
        return new TextFormat();
    }

    public static TextFormat create(int duration) {
        return new TextFormat();
    }
}

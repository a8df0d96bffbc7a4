package unnamed;

/**
 * A screen transition: a slide (kind 0 across, 1 down; reverse slides the other way) or a fade
 * lasting some milliseconds. The toolkit changes screens at once, so screens only keep theirs.
 */
public final class TextFormat {

    /** The slide's direction, or -1 for a fade. */
    final int kind;
    final boolean reverse;
    /** The fade's length in milliseconds. */
    final int duration;

    private TextFormat(int kind, boolean reverse, int duration) {
        this.kind = kind;
        this.reverse = reverse;
        this.duration = duration;
    }

    public static TextFormat create(int kind, boolean reverse) {
        return new TextFormat(kind, reverse, 0);
    }

    public static TextFormat create(int duration) {
        return new TextFormat(-1, false, duration);
    }
}

package unnamed;

/**
 * The highlight a list row gets by default; the same as {@link HighlightPainter}.
 */
public final class DefaultHighlightPainter extends HighlightPainter {
}

package unnamed;

/**
 * The name some screens give to {@link IconPanel}, with the scrolling switches they use.
 */
public class Label extends IconPanel {

    public Label(String text) {
        super(text);
    }

    public final void setScrollable(boolean scrollable) {
        if (scrollable) {
            enableScrolling();
        }
    }

    /** Starts or stops the label scrolling its text on its own. */
    public final void setTicking(boolean ticking) {
        if (ticking) {
            startTicker();
        } else {
            stopScroll();
        }
    }

    /** While false the text stays where scrollTo put it. */
    public final void setScrolling(boolean scrolling) {
        if (!scrolling) {
            int offset = getScrollOffset();
            stopScroll();
            setScrollOffset(offset);
        } else if (!isScrolling()) {
            startTicker();
        }
    }

    public final void scrollTo(int offset) {
        setScrollOffset(offset);
    }
}

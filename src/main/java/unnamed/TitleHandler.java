package unnamed;

/**
 * The title ticker of the contact list: a notification set as the title scrolls, and the title
 * is cleared again after a while.
 */
final class TitleHandler extends Component {

    private static final long SHOW_TIME = 10000L;

    private final Menu screen;

    private String shown = " ";

    private long since;

    TitleHandler(Menu screen) {
        this.screen = screen;
    }

    public final boolean tick() {
        String title = screen.getTitleBar().getText();
        // A changed title restarts both the timer and the ticker; unchanged text keeps the
        // original start time.
        if (!title.equals(shown)) {
            shown = title;
            since = System.currentTimeMillis();
            screen.getTitleBar().startTicker();
        } else if (title.trim().length() > 0 && System.currentTimeMillis() - since > SHOW_TIME) {
            screen.getTitleBar().clearEffect();
            screen.setTitle(" ");
        }
        return false;
    }
}

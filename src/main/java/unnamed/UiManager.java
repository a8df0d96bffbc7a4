package unnamed;

/**
 * The name some screens give to {@link Localizer}.
 */
public final class UiManager extends Localizer {

    UiManager() {
    }

    public static UiManager getInstance() {
        return (UiManager) Localizer.getInstance();
    }
}

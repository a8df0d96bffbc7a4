package unnamed;

/**
 * The choice of the interface language, by index of the names given.
 */
public final class LanguageChoice extends ChoiceList {

    /**
     * All behaviour comes from ChoiceList; this only passes the names on.
     */
    public LanguageChoice(String[] names) {
        super(names);
    }
}

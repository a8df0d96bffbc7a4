package unnamed;

/**
 * The name some screens give to {@link ChoiceList}.
 */
public final class ListField extends Table {

    public ListField(Object[] items) {
        super(items);
    }
}

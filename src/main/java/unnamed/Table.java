package unnamed;

/**
 * The name some screens give to {@link ChoiceList}.
 */
public class Table extends ChoiceList {

    public Table(Object[] items) {
        super(items);
    }
}

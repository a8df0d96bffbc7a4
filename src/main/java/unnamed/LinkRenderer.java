package unnamed;

/**
 * A row of the link menu: the link's text, highlighted while selected.
 */
final class LinkRenderer extends CellBase {
}

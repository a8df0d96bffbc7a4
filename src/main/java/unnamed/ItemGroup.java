/*
 * Named node holding child nodes; getChildren returns the stored array itself, not a copy.
 */
package unnamed;

final class ItemGroup extends Node {

    private Node[] children;

    public ItemGroup(final String name, final Node[] children) {
        super(name);
        this.children = children;
    }

    public final Action[] getChildren() {
        return children;
    }
}

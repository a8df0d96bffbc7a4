/*
 * Container whose only addition is a package-visible Vector of items.
 */
package unnamed;

import java.util.Vector;

final class ListContainer
		extends Container {

	Vector items = new Vector();
}

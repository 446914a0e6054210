/*
 * A LinkedList of Strings built holding exactly one element, which is also kept in item.
 */
package unnamed;

import java.util.LinkedList;

public final class SingleItemList extends LinkedList<String> {

    final String item;

    public SingleItemList(final String item) {
        this.item = item;
        add(item);

    }

}

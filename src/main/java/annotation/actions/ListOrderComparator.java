/*
 * Orders Keyed objects by where their key appears in a list of strings, and sorts keys missing
 * from the list after all listed ones.
 */
package annotation.actions;

import com.quatetix.mscope.common.Keyed;

import java.util.Comparator;
import java.util.List;

class ListOrderComparator implements Comparator {

    public int compareIndex(Keyed o1, Keyed o2) {
        int index1 = order.indexOf(o1.getKey());
        int index2 = order.indexOf(o2.getKey());
        // Equal indexes also cover two missing keys (both -1), which compare equal; with order [a,
        // b, c], b against c gives 1 - 2 = -1, and an unlisted key against a gives 1.
        if(index1 == index2) {
            return 0;
        }
        if(index1 < 0) {
            return 1;
        }
        if(index2 < 0) {
            return -1;
        }
        return index1 - index2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIndex((Keyed) o1, (Keyed) o2);
    }

    private final List<String> order;

    private ListOrderComparator(List<String> order) {
        this.order = order;
    }
}

package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

import java.util.Comparator;

/**
 * Orders media by their values of a first attribute, and those of equal value by a second one.
 */
public class ChainedComparator implements Comparator<MediaSetItem> {

    private final Comparator<MediaSetItem> first;
    private final Comparator<MediaSetItem> second;

    public ChainedComparator(MediaSetAttribute first, MediaSetAttribute second) {
        this.first = new AttributeComparator(first);
        this.second = new AttributeComparator(second);
    }

    public int compare(MediaSetItem a, MediaSetItem b) {
        int order = first.compare(a, b);
        return order != 0 ? order : second.compare(a, b);
    }
}

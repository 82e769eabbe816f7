/*
 * Orders SlideView objects by scale through SlideUtils.compareScales; compare casts both
 * arguments, so any other object throws ClassCastException.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.Comparator;

final class SlideViewScaleComparator implements Comparator<Object> {
    public int compareViews(SlideView t1, SlideView t2) {
        return SlideUtils.compareScales(t1.getScale(), t2.getScale());
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareViews((SlideView)o1, (SlideView)o2);
    }
};

package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * A SlideRegionListener indicates a {@link RegionSource} that
 * must be cleaned up after use.  In addition, a SlideRegionListener
 * can be given a {@link SlideRegionFilter}.
 */
public interface SlideRegionListener extends RegionSource, Disposable {
	
	/**
	 * Indicates that a {@link SlideRegionFilter} should 
	 * be applied to this instance.
	 * @param filter The filter to be applied
	 */
	void addFilter(SlideRegionFilter filter);
	
}

package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * A SlideListener indicates a {@link PropertySource} that must
 * be cleaned up after use.  In addition, a SlideListener can 
 * be given a {@link SlideFilter}.
 */
public interface SlideListener extends PropertySource, Disposable {

	/**
	 * Indicates that a {@link SlideFilter} should 
	 * be applied to this instance.
	 * @param filter The filter to be applied
	 */
	void addFilter(SlideFilter filter);

}

package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonRegistry;

/**
 * Interface describing an object that can provide an image source.
 */
public interface ImageSource2 extends InteractiveImageDisplayContext, ButtonRegistry {

	/**
	 * Returns the identifier of the image source provided by this object.
	 */
	String getImageId();
}

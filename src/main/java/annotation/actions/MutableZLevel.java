package annotation.actions;

import com.quatetix.mscope.common.Disposable;

interface MutableZLevel extends 
		ZLevelHolder, 
		SlideIterable<PixelFormat>, 
		SlideEvents.SlideRegionListener, 
		ZLevelKey, Disposable {
	// abstraction only, does not define any new methods
}

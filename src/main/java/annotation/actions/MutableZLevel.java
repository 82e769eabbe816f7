package annotation.actions;

import com.quatetix.mscope.common.Disposable;

interface MutableZLevel extends 
		ZLevelHolder, 
		SlideEvents.SlideRegionListener, 
		Disposable {
	// abstraction only, does not define any new methods
}

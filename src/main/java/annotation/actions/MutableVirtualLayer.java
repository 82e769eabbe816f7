package annotation.actions;

import com.quatetix.mscope.common.Disposable;

interface MutableVirtualLayer extends 
		PixelFormat, 
		SlideEvents.SlideLayerListener, 
		TileEvents, 
		Disposable {
	// abstraction only, does not define any new methods
}

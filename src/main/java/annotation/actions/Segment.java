package annotation.actions;

import com.quatetix.mscope.common.Disposable;

interface Segment extends SlideIterable<PixelFormat>, SlideEvents.SlideListener, MagnificationKey, SegmentKey,
        Disposable {
    // abstraction only, does not define any new methods
}

package annotation.actions;

import com.quatetix.mscope.common.Disposable;

interface Segment extends MagnificationNode, SlideEvents.SlideListener,
        Disposable {
    // abstraction only, does not define any new methods
}

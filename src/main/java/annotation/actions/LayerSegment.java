package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * A segment being joined to the virtual layer it scales into.
 */
interface LayerSegment extends VirtualSegment, Disposable {

    void setVirtualLayer(PixelFormat layer);
}

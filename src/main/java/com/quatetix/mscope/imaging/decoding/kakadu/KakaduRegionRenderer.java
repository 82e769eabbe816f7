/*
 * Contract for renderers that receive a position, the tile size to draw and a callback. The
 * callback draws into a RenderTarget the renderer chooses, and the rendered results are offered as
 * an ImageData source.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.ImageData;
import annotation.actions.ImagePositionWrapper;
import annotation.actions.ImageSource;

import com.quatetix.mscope.common.media.AnchorPosition;

public interface KakaduRegionRenderer extends ImageSource<ImageData> {

    interface RenderCallback { void accept(RenderTarget target); }

    void renderRegion(ImagePositionWrapper imagePosition, AnchorPosition anchorPosition, RenderCallback callback, boolean isMonochrome);

}

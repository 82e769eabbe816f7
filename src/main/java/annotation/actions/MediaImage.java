/*
 * Pixel format that also exposes the media region it covers.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MediaRegion;

interface MediaImage extends PixelFormat {
    MediaRegion getMediaRegion();
}

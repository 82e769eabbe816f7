package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.image.BufferedImage;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

/**
 * Decodes regions of the resolution levels of an opened JPEG 2000 codestream.
 */
public class KakaduImageDecoder {

    private final Kdu_codestream codestream;

    KakaduImageDecoder(Kdu_codestream codestream) {
        this.codestream = codestream;
    }

    /**
     * Decodes a region of the level of the given size.
     *
     * @param region the region, in the pixels of the level; the part past the level's edge stays black
     * @param layerSize the size of the level: the full size halved once per level discarded
     * @return the region's pixels, as RGB
     */
    public BufferedImage decodeRegion(MediaRegion region, AnchorPosition layerSize) throws KduException {
        final BufferedImage image = new BufferedImage(region.getWidth(), region.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        return decode(region, layerSize, new CodestreamCallback<BufferedImage>() {
            @Override
            public BufferedImage handle(Kdu_codestream codestream, Kdu_dims dims, int layer, int mode) throws KduException {
                if (!dims.Is_empty()) {
                    CodestreamRenderer.decompress(codestream, dims, layer, mode, new BufferedImageTarget(image));
                }
                return image;
            }
        });
    }

    /**
     * Hands a region of the level of the given size to the callback: the region clipped to the level, and the
     * number of levels discarded to reach it.
     *
     * @param region the region, in the pixels of the level
     * @param layerSize the size of the level: the full size halved once per level discarded
     */
    public <T> T decode(MediaRegion region, AnchorPosition layerSize, CodestreamCallback<T> callback) throws KduException {
        Kdu_dims full = new Kdu_dims();
        codestream.Get_dims(0, full);
        int discardLevels = 0;
        int width = full.Access_size().Get_x();
        while (discardLevels < codestream.Get_min_dwt_levels()
            && (width + (1 << discardLevels) - 1) >> discardLevels > layerSize.getWidth()) {
            discardLevels++;
        }

        Kdu_dims dims = new Kdu_dims();
        dims.Access_pos().Set_x(region.getX());
        dims.Access_pos().Set_y(region.getY());
        dims.Access_size().Set_x(Math.max(0, Math.min(region.getWidth(), layerSize.getWidth() - region.getX())));
        dims.Access_size().Set_y(Math.max(0, Math.min(region.getHeight(), layerSize.getHeight() - region.getY())));
        return callback.handle(codestream, dims, discardLevels, Integer.MAX_VALUE);
    }
}

package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

import java.awt.image.BufferedImage;

import kdu_jni.KduException;
import kdu_jni.Kdu_channel_mapping;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_region_decompressor;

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

        BufferedImage image = new BufferedImage(region.getWidth(), region.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        if (dims.Is_empty()) {
            return image;
        }
        int[] buffer = new int[region.getWidth() * region.getHeight()];
        Kdu_coords origin = new Kdu_coords();
        origin.Set_x(region.getX());
        origin.Set_y(region.getY());
        Kdu_channel_mapping mapping = new Kdu_channel_mapping();
        mapping.Configure(codestream);
        Kdu_region_decompressor decompressor = new Kdu_region_decompressor();
        Kdu_coords unit = new Kdu_coords();
        unit.Set_x(1);
        unit.Set_y(1);
        decompressor.Start(codestream, mapping, -1, discardLevels, Integer.MAX_VALUE, dims, unit, unit);
        Kdu_dims decoded = new Kdu_dims();
        while (decompressor.Process(buffer, origin, region.getWidth(), 0, 0, dims, decoded)) {
            // each call decodes a part of the region
        }
        decompressor.Finish();
        image.setRGB(0, 0, region.getWidth(), region.getHeight(), buffer, 0, region.getWidth());
        return image;
    }
}

package com.quatetix.mscope.imaging.decoding.kakadu;

import kdu_jni.KduException;
import kdu_jni.Kdu_channel_mapping;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_coords;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_region_decompressor;
import kdu_jni.Kdu_thread_env;

/**
 * Decompresses a region of a resolution level of a codestream into a render target.
 */
public class CodestreamRenderer {

    /**
     * @param dims          the region, in the pixels of the level
     * @param discardLevels the number of resolution levels discarded to reach the level
     * @param maxLayers     the number of quality layers to decode
     */
    public static void render(Kdu_codestream codestream, Kdu_thread_env env, Kdu_dims dims, int discardLevels,
            int maxLayers, RenderTarget target) {
        try {
            decompress(codestream, dims, discardLevels, maxLayers, target);
        } catch (KduException e) {
            throw new IllegalStateException("Cannot decode the region of the codestream", e);
        }
    }

    static void decompress(Kdu_codestream codestream, Kdu_dims dims, int discardLevels, int maxLayers,
            RenderTarget target) throws KduException {
        int width = dims.Access_size().Get_x();
        int height = dims.Access_size().Get_y();
        int[] buffer = new int[width * height];
        Kdu_channel_mapping mapping = new Kdu_channel_mapping();
        mapping.Configure(codestream);
        Kdu_region_decompressor decompressor = new Kdu_region_decompressor();
        Kdu_coords unit = new Kdu_coords();
        unit.Set_x(1);
        unit.Set_y(1);
        decompressor.Start(codestream, mapping, -1, discardLevels, maxLayers, dims, unit, unit);
        Kdu_dims decoded = new Kdu_dims();
        Kdu_coords origin = new Kdu_coords();
        origin.Set_x(dims.Access_pos().Get_x());
        origin.Set_y(dims.Access_pos().Get_y());
        Kdu_dims incomplete = new Kdu_dims();
        incomplete.Access_pos().Set_x(origin.Get_x());
        incomplete.Access_pos().Set_y(origin.Get_y());
        incomplete.Access_size().Set_x(width);
        incomplete.Access_size().Set_y(height);
        while (decompressor.Process(buffer, origin, width, 0, 0, incomplete, decoded)) {
            // each call decodes a part of the region
        }
        decompressor.Finish();
        target.setPixels(width, height, buffer);
    }
}

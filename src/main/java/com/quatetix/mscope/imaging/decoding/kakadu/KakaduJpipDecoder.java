/*
 * Decodes JPIP data held in a data-bin cache and passes each decoded region to a
 * KakaduRegionRenderer. open and close switch a running flag. render checks the library, the flag
 * and the cache, then hands the codestream decoder a callback. That callback works out the tile
 * size and gives the renderer a drawing callback, which calls CodestreamRenderer only when the
 * renderer supplies a target.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.ImageData;
import annotation.actions.ImageSource;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.emapiclient.jpip.JpipDataBinCache;
import com.quatetix.mscope.emapiclient.jpip.JpipRequest;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;

public class KakaduJpipDecoder extends KakaduCodestreamReader {

    private final JpipDataBinCache source;
    private final KakaduRegionRenderer renderer;
    /**
     * Set only after super.open returns without throwing, and cleared before super.close runs.
     */
    private boolean running = false;

    public KakaduJpipDecoder(JpipDataBinCache source, KakaduRegionRenderer renderer) {
        super(source);
        this.source = source;
        this.renderer = renderer;
    }

    public ImageSource<ImageData> getRenderer() {
        return renderer;
    }

    @Override
    public void open() throws KduException {
        super.open();
        running = true;
    }

    @Override
    public void close() {
        running = false;
        super.close();
    }

    public boolean isRunning() {
        return running;
    }

    public void render(final JpipRequest request, final boolean isMonochrome) throws KduException, KakaduUnavailableException {

        // A missing or uninitialisable native library is an exception, while a closed decoder or
        // an empty cache just returns without rendering.
        if(!KakaduLibrary.isAvailable()) throw new KakaduUnavailableException();
        if(!running || source.hasNoKeys()) return;

        final MediaRegion mediaRegion = request.getRegion();
        final AnchorPosition tileAnchor = request.getLayer().getImageSize();

        getDecoder().decode(mediaRegion, tileAnchor, new CodestreamCallback<Object>() {
            @Override
            public Object handle(final Kdu_codestream engine,
                            final Kdu_dims dims,
                            final int layer,
                            final int mode) throws KduException {

                final int width = dims.Access_size().Get_x();
                final int height = dims.Access_size().Get_y();

                // When the decoded size equals the region size, the region's own size object is
                // passed, so renderTile's equality check takes its direct path into the output
                // buffer. Any other size is scaled afterwards.
                final AnchorPosition _tileAnchor = (width == mediaRegion.getWidth() && height == mediaRegion.getHeight()) ?
                        mediaRegion.getSize() : new AnchorPosition(width, height);

                // The request itself serves as the image position the renderer reads its region,
                // layer, target and rotation from.
                renderer.renderRegion(request, _tileAnchor, new KakaduRegionRenderer.RenderCallback() {
                    @Override
                    public void accept(RenderTarget target) {
                            // The codestream, dims, layer and mode captured from the decode
                            // callback are used only here, when the renderer provides the target.
                            CodestreamRenderer.render(engine, KakaduJpipDecoder.this.getEnvironment(), dims, layer, mode, target);
                    }
                }, isMonochrome);

                // The decode result is not used, so null is returned.
                return null;
            }
        });

    }
}

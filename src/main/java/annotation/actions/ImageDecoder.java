/*
 * Turns a parsed download into an image result by decoding its bytes with ImageDecoderChain,
 * keeping the parsed value as the key.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.imaging.decoding.ImageDecoderChain;

import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public class ImageDecoder<T> implements Processor<ParsedResult<T>, ImageResultImpl<T>> {
    private static final Logger LOG = Logger.getLogger(ImageDecoder.class);

    @Override
    public ImageResultImpl<T> process(ParsedResult<T> result) throws Exception {
        if (result == null) {
            // A null input gives a null result, which ResultConsumer.deliver then ignores.
            return null;
        }

        BufferedImage image = null;
        byte[] data = result.getData();
        // With null or empty data the result is still built, holding a null image but the original
        // key.
        if (data != null && data.length > 0) {
            image = ImageDecoderChain.decodeBytes(data);
        } else if (LOG.isDebugEnabled()) {
            LOG.debug("Could not decode image, input contained no image data");
        }

        return new ImageResultImpl<>(image, result.getValue());
    }
}

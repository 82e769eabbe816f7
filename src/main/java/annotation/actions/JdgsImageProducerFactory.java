/*
 * Lets the image production layer pick this factory for sources of type "jdgs" and builds a
 * JdgsImageProducer for each such source file, request and context.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;

import java.net.URL;

/**
 * Factory of image producers for *.jdgs sources
 */
final class JdgsImageProducerFactory implements ImageProducerFactory {

    /** {@inheritDoc} */
    @Override
    public boolean supports(final String sourceType, final String sourceVendor) {
        // The match ignores case and the vendor, so "JDGS" from any vendor is accepted, and a null
        // type gives false.
        return "jdgs".equalsIgnoreCase(sourceType);
    }

    /** {@inheritDoc} */
    @Override
    public ImageProducer create(final URL sourceFile, final MediaRequest request,
            final ImageProducerContext context, final MediaArea anchor) {
        return new JdgsImageProducer(sourceFile, request, context);
    }
}

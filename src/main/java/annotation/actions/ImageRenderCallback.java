/*
 * Finishes an image export once the image source reports a change. It requests a sized image and
 * paints it into a new image of the view size on a white background. It then draws the overlay on
 * top for an export target and hands the result to the export listener. The producer, the error
 * listener, the exporter and the memory reservation are then released in a finally block, whether
 * rendering succeeded or failed. ProducerErrorListener performs the same release when the producer
 * reports an error instead.
 */
package annotation.actions;

import com.quatetix.mscope.common.resources.space.SpaceReservation;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.emapiclient.provider.ImageProducerHandle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageRenderCallback implements ImageSourceListener<ImageData> {




    final ImageSource imageProducer;
    final ImagePosition space;
    final ExportListener callback;
    final ImageProducerHandle provider;
    final EventListener completion;
    final SpaceReservation renderer;
    final ImageExporter owner;



    ImageRenderCallback(ImageExporter owner, ImageSource imageProducer, ImagePosition space, ExportListener callback, ImageProducerHandle provider, EventListener completion, SpaceReservation renderer) {
        this.owner = owner;
        this.imageProducer = imageProducer;
        this.space = space;
        this.callback = callback;
        this.provider = provider;
        this.completion = completion;
        this.renderer = renderer;
    }



    @Override
    public void imageChanged(ImageSource<ImageData> dataServer, ImageData request) {
        imageProducer.requestSizedImage(new ImageSource.Observer2<ImageData>() {
            @Override
            public void accept(BufferedImage image, ImageData imageData) {
                // Only a non-null image whose data is non-null and non-empty in size is rendered,
                // reported and released here.
                if (image != null && imageData != null && !imageData.getSize().isEmpty()) {
                    try {

                        com.quatetix.mscope.common.media.AnchorPosition targetSize = space.getViewSize();

                        // The output takes the view size rather than the source image size, and
                        // keeps the source image type.
                        BufferedImage outputImage = new BufferedImage(targetSize.getWidth(),targetSize.getHeight(),image.getType());

                        final Graphics2D outputGraphicsClear = outputImage.createGraphics();
                        // Filled white first, so any area the renderer leaves uncovered exports as
                        // white.
                        outputGraphicsClear.setColor(Color.WHITE);
                        outputGraphicsClear.fillRect(0,0,targetSize.getWidth(),targetSize.getHeight());
                        outputGraphicsClear.dispose();

                        // A fresh Graphics context is used for rendering, so the colour set for
                        // the fill does not carry over.
                        final Graphics2D outputGraphics = outputImage.createGraphics();
                        // The renderer returns the image data describing the rendered view, and
                        // both the overlay painter and the listener use it.
                        ImageData info = ImageExporter.getImageRenderer(owner).render(image,imageData,space,outputGraphics,targetSize);
                        outputGraphics.dispose();

                        final Graphics2D metaGraphics = outputImage.createGraphics();
                        // Painted last, so the overlay lies over the rendered image and spans the
                        // whole output.
                        ImageExporter.getOverlayPainter(owner).paint(metaGraphics,new com.quatetix.mscope.common.media.AnchorPosition(outputImage.getWidth(),outputImage.getHeight()),info, RenderingTarget.EXPORT);
                        metaGraphics.dispose();
                        callback.exported(outputImage,info);
                    }
                    catch (Exception problem) {
                        // The message joins the localized export error text and the exception's
                        // message with a dash.
                        callback.failed(
                            MessageBundle.getString("viewer.export.imageproducer.error") + " - " + problem.getLocalizedMessage()
                        );
                    }
                    finally {
                        // Runs on the success and failure paths alike, detaching the error
                        // listener before the producer is destroyed and freeing the memory
                        // reserved for this export.
                        provider.removeListener(completion);
                        provider.destroy();
                        owner.destroy();
                        MemoryManager.getInstance().release(renderer);
                    }
                }
            }
        });
    }


}

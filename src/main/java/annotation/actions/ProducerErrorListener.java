/*
 * Listens to an image producer during an export and tears the export down on an error event. It
 * detaches itself, destroys the producer and the exporter, releases the memory reservation, and
 * only then reports the failure with the producer's details. Non-error events are ignored; on
 * success, ImageRenderCallback does the release instead.
 */
package annotation.actions;

import com.quatetix.mscope.common.resources.space.SpaceReservation;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ImageProducerHandle;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;

class ProducerErrorListener implements EventListener<ProductionKey, ImageProductionEvent> {


    final ImageProducerHandle provider;
    final SpaceReservation space;
    final ExportListener callback;
    final ImageExporter owner;



    ProducerErrorListener(ImageExporter owner, ImageProducerHandle provider, SpaceReservation space, ExportListener callback) {
        this.owner = owner;
        this.provider = provider;
        this.space = space;
        this.callback = callback;
    }


    @Override
    public void valueChanged(ProductionKey name, ImageProductionEvent value) {
        if (value.isError()) {
            provider.removeListener(this);
            provider.destroy();
            owner.destroy();
            MemoryManager.getInstance().release(space);
            // Reported after every release, so the listener is told of the failure only once the
            // export's resources are freed.
            callback.failed(MessageBundle.getString("viewer.export.imageproducer.error") + " - " + value.getDetails());
        }
    }


}

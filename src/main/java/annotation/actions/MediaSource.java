/*
 * Gives the current media entries and accepts listeners told of list changes.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;

/**
 * Media files, whose listeners are told when the list changes.
 */
public interface MediaSource extends EventSource<MediaSource.MediaSourceListener> {

    Iterable<MediaEntry> getMediaList();

    interface MediaSourceListener extends ModelChangeListener {

        /**
         * A listener that ignores every event, for callers that must pass one.
         */
        MediaSourceListener DEFAULT = new MediaSourceListener() {
            @Override
            public void modelChanged(ModelChangeEvent event) {
            }
        };
    }
}

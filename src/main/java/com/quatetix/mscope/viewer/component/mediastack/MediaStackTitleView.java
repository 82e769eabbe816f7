/*
 * Window model for the stack tool. It gives a fixed localized title and no tooltip. Availability
 * follows the media set item source: the tool is available only when the item has children and
 * more than one of them. The listener is attached at construction and removed in destroy.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.view.AbstractWindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

class MediaStackTitleView extends AbstractWindowModel implements WindowModel {

    private final Observable2<MediaSetItem> mediaSetSource;
    
    MediaStackTitleView(Observable2<MediaSetItem> mediaSetSource) {
        this.mediaSetSource = mediaSetSource;
        mediaSetSource.addListener(mediaSetListener);
    }
    
    @Override
    public void destroy() {
        try {
            mediaSetSource.removeListener(mediaSetListener);
            mediaSetListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public String getTitle() {
        // Looked up from the message bundle on each call, so the title follows the bundle's
        // current strings.
        return MessageBundle.getString("viewer.mediastack.tool.title");
    }

    @Override
    public String getTooltip() {
        return null;
    }
    
    private ValueListener<MediaSetItem> mediaSetListener = 
        new ObserverAdapter<MediaSetItem>() {

        // The tool is only available for stacks holding more than one item
        protected void onValueChanged(Observable2<MediaSetItem> observable, MediaSetItem value) {
            // Availability changes only on notifications from the source. hasChildren is checked
            // first, so a leaf item is never sized; an item with one child gives false, one with
            // three gives true.
            MediaStackTitleView.this.setAvailable(value.hasChildren() && CollectionUtils.size(value.getItems()) > 1);
        }
        
    };

}

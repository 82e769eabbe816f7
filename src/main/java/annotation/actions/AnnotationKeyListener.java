/*
 * An always-enabled action that clears the modified flag of the annotation selected in its own
 * image view context, if there is one.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Ends the editing of the annotation selected in the image view (bound to Escape).
 */
public class AnnotationKeyListener implements Action {

    private final AnnotationModelCollection models;
    private final ImageViewContext context;

    public AnnotationKeyListener(AnnotationModelCollection models, ImageViewContext context) {
        this.models = models;
        this.context = context;
    }

    public void perform(String source) {
        // Selection is looked up per context, so only this view's annotation changes; with none
        // selected, nothing happens.
        AnnotationModel selected = models.getSelected(context);
        if (selected != null) {
            selected.setModified(false);
        }
    }

    public boolean isEnabled(String source) {
        return true;
    }

    public String getToolTipText(String source) {
        return null;
    }

    /**
     * No observers are kept, since the enabled state and the tooltip never change.
     */
    public void addObserver(SlideSetObserver<ActionEvent2> observer) {
    }

    public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
    }
}

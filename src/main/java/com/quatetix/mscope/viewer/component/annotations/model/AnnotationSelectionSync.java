/*
 * Listens to the image view's frame index from construction until destroy, and clears the modified
 * flag of the selected annotation model whenever the new frame falls outside that annotation's
 * frame range. The selection is read at each change rather than kept.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.annotation.Annotation;

/**
 * Ends the editing of the selected annotation when the image view shows a frame it is not on.
 */
public class AnnotationSelectionSync implements Disposable {

    private final Observable2<Integer> frameIndex;
    private final Observable2<AnnotationModel> selection;
    private final ValueListener<Integer> frameListener = new ValueListener<Integer>() {
        public void valueChanged(Observable2<Integer> source, Integer frame) {
            AnnotationModel selected = selection.get();
            if (selected != null && selected.getAnnotation() != null) {
                Annotation annotation = selected.getAnnotation();
                // A negative bound means no limit on that side: with first frame 3 and last frame
                // -1, frame 2 clears the flag while frame 10 does not.
                if (annotation.getFirstFrame() >= 0 && frame < annotation.getFirstFrame()
                        || annotation.getLastFrame() >= 0 && frame > annotation.getLastFrame()) {
                    selected.setModified(false);
                }
            }
        }
    };

    public AnnotationSelectionSync(Observable2<Integer> frameIndex, Observable2<AnnotationModel> selection) {
        this.frameIndex = frameIndex;
        this.selection = selection;
        frameIndex.addListener(frameListener);
    }

    public void destroy() {
        frameIndex.removeListener(frameListener);
    }
}

/*
 * Makes commands that pass an annotation model's annotation to the callback given at construction.
 * The static getTarget lets AnnotationSetCommand reach that private callback when the command
 * runs.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Takes the annotation as the template that other annotations can be given.
 */
class AnnotationSetAction implements ActionFactory<AnnotationModel> {

    private final Callback<Annotation> target;

    AnnotationSetAction(Callback<Annotation> target) {
        this.target = target;
    }

    static Callback<Annotation> getTarget(AnnotationSetAction action) {
        return action.target;
    }

    public ActionCommand createAction(AnnotationModel model, String source) {
        return new AnnotationSetCommand(this, model);
    }
}

package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Shows or hides the perimeter of an annotation.
 */
class AnnotationAlignAction implements ActionFactory<Pair<AnnotationModel, Boolean>> {

    public ActionCommand createAction(Pair<AnnotationModel, Boolean> pair, String source) {
        return new ShowPerimeterCommand(this, pair);
    }
}

/*
 * Makes commands that set whether an annotation shows its area; the command takes both the
 * annotation and the flag from the pair.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ShowAreaFactory implements ActionFactory<Pair<AnnotationModel, Boolean>> {
  public ActionCommand createAction(final Pair<AnnotationModel, Boolean> pair, String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        pair.first.setShowArea(pair.second);
      }
    };
  }
}

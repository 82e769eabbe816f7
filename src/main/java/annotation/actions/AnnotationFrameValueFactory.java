/*
 * Builds commands that, when run, set the line width of the pair's annotation model to the pair's
 * integer. The id is ignored.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationFrameValueFactory implements ActionFactory<Pair<AnnotationModel, Integer>> {
  public ActionCommand createAction(final Pair<AnnotationModel, Integer> pair, String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        pair.first.setLineWidth(pair.second);
      }
    };
  }
}

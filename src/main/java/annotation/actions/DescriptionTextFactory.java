/*
 * Makes commands that, when run, set the annotation in the pair's first element to the description
 * in its second element. The id argument is not used.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class DescriptionTextFactory implements ActionFactory<Pair<AnnotationModel, String>> {
  public ActionCommand createAction(final Pair<AnnotationModel, String> pair, String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        pair.first.setDescription(pair.second);
      }
    };
  }
}

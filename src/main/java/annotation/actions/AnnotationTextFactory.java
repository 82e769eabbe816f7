package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationTextFactory implements ActionFactory<Pair<AnnotationModel, String>> {
  public ActionCommand createAction(final Pair<AnnotationModel, String> pair, String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        pair.key.setDescription(pair.value);
      }
    };
  }
}

/*
 * Factory for template-apply commands. It keeps one annotation source and hands itself to each
 * command, so every command reads that source when it executes, whatever the action class.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationSetterFactory implements ActionFactory<AnnotationModel>
{
  final ObservableCollection<Annotation> annotationSource;

  AnnotationSetterFactory( ObservableCollection<Annotation> annotationSource )
  {
    this.annotationSource = annotationSource;
  }

  @Override public ActionCommand createAction( AnnotationModel model, String actionClass )
  {
    return new AnnotationSetterCommand( this, model );
  }
}

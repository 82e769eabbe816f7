/*
 * Command that copies the owning factory's current template annotation into one model through
 * updateFrom; the source is read when execute runs, not when the command is built.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationSetterCommand implements ActionCommand
{
  final AnnotationModel model;

  final AnnotationSetterFactory owner;

  AnnotationSetterCommand( AnnotationSetterFactory owner, AnnotationModel model )
  {
    this.owner = owner;
    this.model = model;
  }

  @Override public void execute() throws Exception
  {
    model.updateFrom( owner.annotationSource.get() );
  }
}

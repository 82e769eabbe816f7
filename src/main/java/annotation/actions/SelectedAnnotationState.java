/*
 * Condition that is true while the observed annotation is GroupAnnotation.EMPTY, re-signalled on
 * every change.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.model.GroupAnnotation;

class SelectedAnnotationState extends ConditionObserver
                              implements ValueListener<Annotation>
{
  private final Observable2<Annotation> selectionSource;

  SelectedAnnotationState( Observable2<Annotation> selectionSource )
  {
    this.selectionSource = selectionSource;
    selectionSource.addListener( this );
  }

  @Override public void destroy()
  {
    try { selectionSource.removeListener( this ); }
    finally { super.destroy(); }
  }

  @Override protected boolean evaluate( ActionKey key, String actionClass )
  {
    // Uses reference identity, so only the GroupAnnotation.EMPTY instance itself gives true. An
    // equal but distinct object gives false.
    return selectionSource.get() == GroupAnnotation.EMPTY;
  }

  @Override public void valueChanged( Observable2<Annotation> source, Annotation annotation )
  {
    // Nothing is cached, so evaluate reads the current value again after this signal.
    notifyChanged();
  }
}

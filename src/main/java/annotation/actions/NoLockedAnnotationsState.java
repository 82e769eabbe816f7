package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.Observable;
import java.util.Observer;

class NoLockedAnnotationsState extends ConditionObserver implements Observer
{
  private final AnnotationModelCollection models;

  NoLockedAnnotationsState( AnnotationModelCollection models )
  {
    this.models = models;
    models.addObserver( this );
  }

  @Override public void destroy()
  {
    try { models.deleteObserver( this ); }
    finally { super.destroy(); }
  }

  public boolean hasChanges()
  {
    return models.hasChanges();
  }

  @Override protected boolean evaluate( ActionKey key, String actionClass )
  {
    for( AnnotationModel model : models )
    {
      if ( model.isDirty() && !model.getAnnotation().isReadonly() )
        return true;
    }

    return false;
  }

  @Override public void update( Observable observable, Object object )
  {
    notifyChanged();
  }
}

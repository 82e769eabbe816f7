package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

import java.util.Observable;
import java.util.Observer;

class ObservedFlagState extends ConditionObserver implements Observer
{
  private final AnnotationModelCollection model;

  private volatile boolean flag;
  
  ObservedFlagState( AnnotationModelCollection model )
  {
    this.model = model;
    this.model.addObserver( this );

    flag = !model.isEmpty();
  }

  @Override public void destroy()
  {
    try { model.deleteObserver( this ); }
    finally { super.destroy(); }
  }

  @Override protected boolean evaluate( ActionKey key, String actionClass )
  {
    return flag;
  }

  @Override public void update( Observable observable, Object object )
  {
    boolean newFlag = !model.isEmpty();

    if ( flag != newFlag )
    {
      flag = newFlag;

      notifyChanged();
    }
  }
}

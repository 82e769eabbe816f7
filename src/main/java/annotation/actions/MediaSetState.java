/*
 * Condition on the selected media set item, re-signalled whenever the selection changes.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class MediaSetState extends ConditionObserver
                    implements ValueListener<MediaSetItem>
{
  private final Observable2<MediaSetItem> selectionSource;

  MediaSetState( Observable2<MediaSetItem> selectionSource )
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
    // True when the selected item has no children. A null selection throws NullPointerException.
    return !selectionSource.get().hasChildren();
  }

  @Override public void valueChanged( Observable2<MediaSetItem> source, MediaSetItem item )
  {
    // Only signals a change. evaluate reads the current selection again rather than using a stored
    // value.
    notifyChanged();
  }
}

package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;

/**
 * Listeners wishing to hear about media set tree model changes must implement this interface.
 */
public interface MediaSetTreeModelListener
{
    /** Functor for passing events to listeners. */
    EventHandlers.TypedEventHandler<MediaSetTreeModelListener, MediaSetTreeNode> HANDLER = new EventHandlers.TypedEventAdapter<MediaSetTreeModelListener, MediaSetTreeNode>()
    {
        @Override
        public void handleEvent(MediaSetTreeModelListener l, ModelEvent<MediaSetTreeNode> e)
        {
            l.onModelChanged(e);
        }
    };

    /** Handle a media set tree model change. */
    void onModelChanged(ModelEvent<MediaSetTreeNode> o);
}

/*
 * Condition that evaluates to whether a navigation state source is empty. It asks observers to
 * re-evaluate whenever the source reports a change, attaching its listener in the constructor and
 * detaching it in destroy.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class NavigationAvailabilityMonitor extends ConditionObserver
{
    private final NavigationStateSource source;
    private SlideSetObserver<NavigationStateSource> changeListener = new SlideSetObserver<NavigationStateSource>()
        {
            @Override
            public void onChanged(NavigationStateSource changed)
            {
                notifyChanged();
            }
        };

    NavigationAvailabilityMonitor(NavigationStateSource source)
    {
        this.source = source;
        source.addListener(changeListener);
    }
    
    @Override
    public void destroy()
    {
        // The finally block makes the base teardown run even if removing the listener throws.
        try
        {
            source.removeListener(changeListener);
            this.changeListener = null;
        }
        finally
        {
            super.destroy();
        }
    }
    
    @Override
    protected boolean evaluate(ActionKey key, String groupDescription)
    {
        return source.isEmpty();
    }
    
}

package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * A condition that enables or disables actions; observers are told when it may have changed.
 */
public interface ActionCondition {

    /**
     * @return true when the condition holds, which turns the action off for the source
     */
    boolean isMet(ActionKey key, String source);

    void addObserver(SlideSetObserver<ActionCondition> observer);

    void removeObserver(SlideSetObserver<ActionCondition> observer);
}

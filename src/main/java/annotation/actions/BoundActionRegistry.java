package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import core.ParamKey;

/**
 * Actions bound by key; the actions it has not bound are its parent's.
 */
interface BoundActionRegistry {

    BoundActionRegistry getParent();

    Action resolve(ActionKey<?> key);

    <T> ActionDispatcher<T> resolve(ParamKey<T, ?> key);
}

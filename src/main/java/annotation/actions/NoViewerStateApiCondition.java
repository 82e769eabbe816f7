package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met where there is no viewer state server: the actions it guards are off.
 */
class NoViewerStateApiCondition extends ConditionObserver {
    private final boolean noApi;

    NoViewerStateApiCondition(boolean noApi) {
        this.noApi = noApi;
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return noApi;
    }
}

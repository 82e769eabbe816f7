package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met only where there is a viewer state server.
 */
class NoViewerStateApiCondition extends ConditionObserver {
    private final boolean noApi;

    NoViewerStateApiCondition(boolean noApi) {
        this.noApi = noApi;
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !noApi;
    }
}

package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

/**
 * Makes the command that asks a result provider (a dialog) for the value of another action, and dispatches that
 * action with the value once the provider has it.
 *
 * @param <V> value of the action it handles (none)
 * @param <T> value of the action it dispatches
 */
class BoundActionProvider<V, T> implements ActionHandler {
    private final ResultProvider<T> provider;
    private final ActionEntry<?> target;

    BoundActionProvider(ResultProvider<T> provider, ActionEntry<?> target) {
        this.provider = provider;
        this.target = target;
    }

    @Override
    public ActionCommand handle(final String source) {
        return new ActionCommand() {
            @Override
            @SuppressWarnings("unchecked")
            public void execute() {
                provider.open(new ResultCallback<T>() {
                    @Override
                    public void onResult(T result) {
                        ((ActionDispatcher<T>) target).dispatch(result, source);
                    }
                });
            }
        };
    }
}

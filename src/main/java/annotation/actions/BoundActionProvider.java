package annotation.actions;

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
    final ResultProvider<T> provider;
    final ActionDispatcher<T> handler;

    @SuppressWarnings("unchecked")
    BoundActionProvider(ResultProvider<T> provider, ActionEntry<?> target) {
        this.provider = provider;
        this.handler = (ActionDispatcher<T>) target;
    }

    @Override
    public ActionCommand handle(final String source) {
        return new RelayCommand(this, source);
    }
}

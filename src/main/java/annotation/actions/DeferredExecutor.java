/*
 * Turns a category into a command. When that command is executed, it asks the provider for an item
 * and then builds and runs a factory command for that item and category.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;

// runs the created command once the provider delivers a value
class DeferredExecutor<T> implements ActionHandler {
    private final ResultProvider<T> provider;
    private final ActionFactory<T> actionFactory;
    private final ResultCallback<Exception> failureCallback;

    private DeferredExecutor(final ResultProvider<T> provider, final ActionFactory<T> actionFactory, final ResultCallback<Exception> failureCallback) {
        this.provider = provider;
        this.actionFactory = actionFactory;
        this.failureCallback = failureCallback;
    }

    /**
     * Nothing is fetched here. Each execute of the returned command calls open again, so running
     * it twice requests two items.
     */
    public ActionCommand handle(final String category) {
        return new ActionCommand() {
            public void execute() throws Exception {
                provider.open(new ResultCallback<T>() {
                    public void onResult(final T item) {
                        // Exceptions from creating or running the command go to failureCallback.
                        // An exception thrown by open itself propagates out of execute.
                        try {
                            actionFactory.createAction(item, category).execute();
                        } catch (final Exception e) {
                            failureCallback.onResult(e);
                        }
                    }
                });
            }
        };
    }
}

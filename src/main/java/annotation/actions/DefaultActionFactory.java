/*
 * Factory that ignores its item and category and returns ActionCommand.NO_OP on every call.
 */
package annotation.actions;

final class DefaultActionFactory implements ActionFactory {
    public ActionCommand createAction(final Object item, final String category) {
        return ActionCommand.NO_OP;
    }
}

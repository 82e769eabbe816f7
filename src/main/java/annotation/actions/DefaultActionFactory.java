package annotation.actions;

final class DefaultActionFactory implements ActionFactory {
    public ActionCommand create(final Object item, final String category) {
        return ActionCommand.NO_OP;
    }
}

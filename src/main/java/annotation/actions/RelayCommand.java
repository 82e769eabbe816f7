package annotation.actions;

/**
 * Asks the relay's result provider for the value; its {@link ActionDispatcher} dispatches the relay's action with
 * the value for the source the command was made for.
 */
class RelayCommand implements ActionCommand {
    @SuppressWarnings("rawtypes")
    final BoundActionProvider relay;
    final String argument;

    RelayCommand(final BoundActionProvider<?, ?> relay, final String argument) {
        this.relay = relay;
        this.argument = argument;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        relay.provider.open(new ActionDispatcher(this));
    }
}

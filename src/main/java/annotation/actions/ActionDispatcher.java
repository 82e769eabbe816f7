package annotation.actions;

// forwards each result to the relay's handler
class ActionDispatcher implements com.quatetix.mscope.common.ResultCallback {
    final RelayCommand outer;

    ActionDispatcher(final RelayCommand command) {
        outer = command;
    }

    public void onResult(final Object item) {
        outer.relay.handler.dispatch(item, outer.argument);
    }
}

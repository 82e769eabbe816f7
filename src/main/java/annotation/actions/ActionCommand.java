package annotation.actions;

/**
 * The work of one run of an action.
 */
public interface ActionCommand {

    /**
     * Command that does nothing.
     */
    ActionCommand NO_OP = new ActionCommand() {
        public void execute() {
        }
    };

    void execute() throws Exception;
}

package annotation.actions;

/**
 * Makes the command of an action that runs without a value.
 */
public interface ActionHandler {

    ActionCommand handle(String source);
}

package annotation.actions;

/**
 * Makes the actions that select a tab: they set the parameter of the active tab to the tab's name.
 */
public class TabSelectFactory<P> implements ActionHandler {

    private final ParameterSetFactory<String, P> setter;
    private final String tab;

    public TabSelectFactory(Parameter<String, P> parameter, String tab, StateModel<P> model) {
        this.setter = new ParameterSetFactory<String, P>(parameter, model);
        this.tab = tab;
    }

    @Override
    public ActionCommand handle(String source) {
        return setter.createAction(tab, source);
    }
}

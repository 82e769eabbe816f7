package annotation.actions;

import core.ChannelDescriptor;
import core.ChannelPort;

/**
 * A channel of models: each scope publishes its model of the parameters, and a scope that follows
 * another shows the values of that one's.
 *
 * @param <P> enum of the model's parameters
 */
public class StateParameterProperty<P> implements ChannelDescriptor<Model<P>, StateParameterProperty.Port<P>> {

    private final ParameterSet<P> parameters;

    public StateParameterProperty(ParameterSet<P> parameters) {
        this.parameters = parameters;
    }

    public Port<P> createPort() {
        return new Port<P>(parameters);
    }

    /**
     * The model of one scope.
     */
    public static class Port<P> implements ChannelPort<Model<P>> {
        private final StateParameterHolderImpl<P> view;
        private Model<P> source;
        private ChannelPort<Model<P>> followed;

        Port(ParameterSet<P> parameters) {
            view = new StateParameterHolderImpl<P>(parameters);
        }

        public Model<P> getView() {
            return view;
        }

        public synchronized void bind(Model<P> source) {
            this.source = source;
            if (followed == null) {
                view.setState(source);
            }
        }

        public synchronized void follow(ChannelPort<Model<P>> other) {
            followed = other;
            view.setState(other != null ? other.getView() : source);
        }

        public void destroy() {
            view.destroy();
        }
    }
}

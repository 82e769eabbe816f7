package annotation.actions;

import core.ChannelDescriptor;
import core.ChannelPort;

/**
 * A model of parameters as a value per context ({@link ViewerContext#bindProperty}): each image view is given its
 * model, and a window or the application shows the model of its active image view. The model a context shows stays
 * the same object; it reads, and tells of the changes of, the model the context currently follows (the parameters'
 * defaults without one).
 *
 * @param <P> enum of the parameters
 */
public class ParameterBinding<P> implements ChannelDescriptor<Model<P>, ParameterBinding.Port<P>> {
    private final ParameterSet<P> parameters;

    public ParameterBinding(ParameterSet<P> parameters) {
        this.parameters = parameters;
    }

    public Port<P> createPort() {
        return new Port<P>(parameters);
    }

    /**
     * The model of one context.
     */
    public static class Port<P> extends StateParameterHolderImpl<P> implements ChannelPort<Model<P>> {
        private Model<P> bound;
        private ChannelPort<Model<P>> followed;

        Port(ParameterSet<P> parameters) {
            super(parameters);
        }

        public Model<P> getView() {
            return this;
        }

        public synchronized void follow(ChannelPort<Model<P>> other) {
            followed = other;
            setState(followed != null ? followed.getView() : bound);
        }

        public synchronized void setSource(Model<P> model) {
            bound = model;
            setState(followed != null ? followed.getView() : bound);
        }

        public synchronized void destroy() {
            followed = null;
            bound = null;
            super.destroy();
        }
    }
}

package annotation.actions;

import core.ChannelDescriptor;
import core.ChannelPort;

import java.util.Iterator;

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
    public static class Port<P> implements ChannelPort<Model<P>>, Model<P>, ModelListener<P> {
        private final ParameterSet<P> parameters;
        private final java.util.List<ModelListener<P>> listeners = new java.util.concurrent.CopyOnWriteArrayList<ModelListener<P>>();
        private Model<P> bound;
        private ChannelPort<Model<P>> followed;
        private Model<P> current;

        Port(ParameterSet<P> parameters) {
            this.parameters = parameters;
        }

        public Model<P> getView() {
            return this;
        }

        public synchronized void follow(ChannelPort<Model<P>> other) {
            followed = other;
            retarget();
        }

        public synchronized void setSource(Model<P> model) {
            bound = model;
            retarget();
        }

        public synchronized void destroy() {
            followed = null;
            bound = null;
            retarget();
            listeners.clear();
        }

        private void retarget() {
            Model<P> next = followed != null ? followed.getView() : bound;
            if (next != current) {
                if (current != null) {
                    current.removeListener(this);
                }
                current = next;
                if (current != null) {
                    current.addListener(this);
                }
                modelChanged(this, new ChangeSet<P>() {
                    public boolean contains(Parameter<?, P> parameter) {
                        return true;
                    }

                    @SafeVarargs
                    public final boolean containsAny(Parameter<?, P>... candidates) {
                        return true;
                    }

                    public boolean isEmpty() {
                        return false;
                    }

                    public Iterator<Parameter<?, P>> iterator() {
                        return parameters.iterator();
                    }
                });
            }
        }

        public <T> T get(Parameter<T, P> parameter) {
            Model<P> model = current;
            return model != null ? model.get(parameter) : parameter.getDefaultValue();
        }

        public void addListener(ModelListener<P> listener) {
            listeners.add(listener);
        }

        public void removeListener(ModelListener<P> listener) {
            listeners.remove(listener);
        }

        public void modelChanged(Model<P> model, ChangeSet<P> changes) {
            for (ModelListener<P> listener : listeners) {
                listener.modelChanged(this, changes);
            }
        }
    }
}

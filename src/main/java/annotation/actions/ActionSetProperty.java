package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

import core.ChannelDescriptor;
import core.ChannelPort;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The actions of an enum as a value per context ({@link ViewerContext#bindProperty}): each image view is given the
 * actions that work on it, and a window or the application shows the actions of its active image view. The actions
 * a context shows stay the same objects; they run, and are enabled as, the actions the context currently follows.
 *
 * @param <E> enum of the actions
 */
public class ActionSetProperty<E> implements ChannelDescriptor<ActionSet<E>, ActionSetProperty.Port<E>> {

    /**
     * @param declared the actions of the enum, as declared
     */
    public ActionSetProperty(ActionSet<E> declared) {
    }

    public Port<E> createPort() {
        return new Port<E>();
    }

    /**
     * The actions of one context.
     */
    public static class Port<E> implements ChannelPort<ActionSet<E>> {
        private final ConcurrentHashMap<Object, Forwarding> actions = new ConcurrentHashMap<Object, Forwarding>();
        private final ConcurrentHashMap<Object, Forwarding> dispatchers = new ConcurrentHashMap<Object, Forwarding>();
        private final ActionSet<E> view = new ActionSet<E>() {
            @Override
            public Action getAction(ActionKey<E> key) {
                return (Action) forwarding(key, false);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> ActionDispatcher<T> getDispatcher(ActionType<T> key) {
                return (ActionDispatcher<T>) forwarding(key, true);
            }
        };
        private volatile ActionSet<E> bound;
        private volatile ChannelPort<ActionSet<E>> followed;

        public ActionSet<E> getView() {
            return view;
        }

        public void follow(ChannelPort<ActionSet<E>> other) {
            followed = other;
            retarget();
        }

        public void bind(ActionSet<E> actions) {
            bound = actions;
            retarget();
        }

        public void destroy() {
            bound = null;
            followed = null;
            retarget();
        }

        private Forwarding forwarding(Object key, boolean dispatcher) {
            ConcurrentHashMap<Object, Forwarding> forwarded = dispatcher ? dispatchers : actions;
            Forwarding entry = forwarded.get(key);
            if (entry == null) {
                entry = dispatcher ? new ForwardingDispatcher(key) : new ForwardingAction(key);
                Forwarding known = forwarded.putIfAbsent(key, entry);
                entry = known != null ? known : entry;
                entry.retarget();
            }
            return entry;
        }

        private void retarget() {
            for (Forwarding entry : actions.values()) {
                entry.retarget();
            }
            for (Forwarding entry : dispatchers.values()) {
                entry.retarget();
            }
        }

        private ActionSet<E> current() {
            ChannelPort<ActionSet<E>> other = followed;
            ActionSet<E> shown = other != null ? other.getView() : bound;
            return shown != null ? shown : none;
        }

        private final ActionSet<E> none = new ActionSet<E>();

        /** An action that runs the action of its key in the actions the port currently shows. */
        private abstract class Forwarding implements ActionEvent2 {
            final Object key;
            private final ObserverList<ActionEvent2> observers = new ObserverList<ActionEvent2>();
            private ActionEvent2 target;
            private final SlideSetObserver<ActionEvent2> targetObserver = new SlideSetObserver<ActionEvent2>() {
                public void onChanged(ActionEvent2 source) {
                    observers.fire(Forwarding.this);
                }
            };

            Forwarding(Object key) {
                this.key = key;
            }

            abstract ActionEvent2 lookUp(ActionSet<E> actions);

            synchronized void retarget() {
                ActionEvent2 next = lookUp(current());
                if (next != target) {
                    if (target != null) {
                        target.removeObserver(targetObserver);
                    }
                    target = next;
                    target.addObserver(targetObserver);
                    observers.fire(this);
                }
            }

            synchronized ActionEvent2 target() {
                return target;
            }

            public boolean isEnabled(String source) {
                return target().isEnabled(source);
            }

            public String getToolTipText(String source) {
                return target().getToolTipText(source);
            }

            public void addObserver(SlideSetObserver<ActionEvent2> observer) {
                observers.add(observer);
            }

            public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
                observers.remove(observer);
            }
        }

        private class ForwardingAction extends Forwarding implements Action {
            ForwardingAction(Object key) {
                super(key);
            }

            @Override
            @SuppressWarnings("unchecked")
            ActionEvent2 lookUp(ActionSet<E> actions) {
                return actions.getAction((ActionKey<E>) key);
            }

            public void perform(String source) {
                ((Action) target()).perform(source);
            }
        }

        private class ForwardingDispatcher extends Forwarding implements ActionDispatcher<Object> {
            ForwardingDispatcher(Object key) {
                super(key);
            }

            @Override
            @SuppressWarnings("unchecked")
            ActionEvent2 lookUp(ActionSet<E> actions) {
                return actions.getDispatcher((ActionType<Object>) key);
            }

            @SuppressWarnings("unchecked")
            public void dispatch(Object value, String source) {
                ((ActionDispatcher<Object>) target()).dispatch(value, source);
            }
        }
    }
}

package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

import core.ChannelDescriptor;
import core.ChannelPort;

import java.util.List;

/**
 * A channel of the action sets of a component: each scope (an image view) publishes its actions,
 * and a scope that follows another (its window, the application) shows the actions of that one.
 * The actions a scope shows stay the same objects: they run, and are enabled as, the actions they
 * follow at the time, and tell their observers when these change.
 *
 * @param <E> enum of the actions
 */
public class ActionSetProperty<E> implements ChannelDescriptor<ActionSet<E>, ActionSetProperty.Port<E>> {

    private final ActionSet<E> actions;

    /**
     * @param actions the actions each scope shows, by their keys
     */
    public ActionSetProperty(ActionSet<E> actions) {
        this.actions = actions;
    }

    public Port<E> createPort() {
        return new Port<E>(actions.getEntries());
    }

    /**
     * The actions of one scope.
     */
    public static class Port<E> implements ChannelPort<ActionSet<E>> {
        private final ForwardingEntry<?, E>[] entries;
        private final ActionSet<E> view;
        private ActionSet<E> source;
        private ChannelPort<ActionSet<E>> followed;

        @SuppressWarnings({"unchecked", "rawtypes"})
        Port(List<ActionEntry<E>> keys) {
            entries = new ForwardingEntry[keys.size()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new ForwardingEntry(keys.get(i).getKey());
            }
            view = new ActionSet<E>(entries);
        }

        public ActionSet<E> getView() {
            return view;
        }

        public synchronized void setSource(ActionSet<E> source) {
            this.source = source;
            if (followed == null) {
                show(source);
            }
        }

        public synchronized void follow(ChannelPort<ActionSet<E>> other) {
            followed = other;
            show(other != null ? other.getView() : source);
        }

        private void show(ActionSet<E> shown) {
            for (ForwardingEntry<?, E> entry : entries) {
                entry.setTarget(shown);
            }
        }

        public void destroy() {
            view.destroy();
        }
    }

    /**
     * An action that runs the action of its key in the set it follows.
     */
    private static class ForwardingEntry<T, E> extends ActionEntry<E> implements Action, ActionDispatcher<T>, Disposable {
        private final ObserverList<ActionEvent2> observers = new ObserverList<ActionEvent2>();
        private final SlideSetObserver<ActionEvent2> relay = new SlideSetObserver<ActionEvent2>() {
            public void onChanged(ActionEvent2 source) {
                observers.fire(ForwardingEntry.this);
            }
        };
        private ActionSet<E> target;
        private ActionEvent2 followed = Action.EMPTY;

        ForwardingEntry(com.quatetix.mscope.commonviewer.common.actionng.ActionKey<E> key) {
            super(key);
        }

        @SuppressWarnings("unchecked")
        synchronized void setTarget(ActionSet<E> target) {
            this.target = target;
            ActionEvent2 next = Action.EMPTY;
            if (target != null) {
                next = target.getAction(getKey());
                if (next == Action.EMPTY && getKey() instanceof ActionType) {
                    next = target.getDispatcher((ActionType<T>) getKey());
                }
            }
            followed.removeObserver(relay);
            followed = next;
            next.addObserver(relay);
            observers.fire(this);
        }

        public void perform(String source) {
            ActionSet<E> set = target;
            if (set != null) {
                set.getAction(getKey()).perform(source);
            }
        }

        @SuppressWarnings("unchecked")
        public void dispatch(T value, String source) {
            ActionSet<E> set = target;
            if (set != null && getKey() instanceof ActionType) {
                set.getDispatcher((ActionType<T>) getKey()).dispatch(value, source);
            }
        }

        public boolean isEnabled(String source) {
            return followed.isEnabled(source);
        }

        public String getToolTipText(String source) {
            return followed.getToolTipText(source);
        }

        public void addObserver(SlideSetObserver<ActionEvent2> observer) {
            observers.add(observer);
        }

        public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
            observers.remove(observer);
        }

        public synchronized void destroy() {
            followed.removeObserver(relay);
            followed = Action.EMPTY;
            observers.destroy();
        }
    }
}

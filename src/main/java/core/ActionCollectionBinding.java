package core;

import annotation.actions.ActionSet;
import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel of a set of actions: each scope shows the actions of the set bound in it, or of the scope it follows,
 * through actions that stay the same while the set shown changes (so that buttons can keep them).
 *
 * @param <E> enum of the actions
 */
public class ActionCollectionBinding<E> implements ChannelDescriptor<ActionSet<E>, ActionCollectionBinding.Port<E>> {

    /**
     * @param actions the actions the channel carries
     */
    public ActionCollectionBinding(ActionSet<E> actions) {
    }

    public Port<E> createPort() {
        return new Port<E>();
    }

    /**
     * The port of a scope.
     */
    public static class Port<E> implements ChannelPort<ActionSet<E>> {
        private final Map<Object, Delegate> delegates = new HashMap<Object, Delegate>();
        private final List<Port<E>> followers = new ArrayList<Port<E>>();
        private final ActionSet<E> view = new ActionSet<E>(Disposable.NONE) {
            @Override
            public Action getAction(ActionKey<E> key) {
                return delegate(key);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> ActionDispatcher<T> getDispatcher(ActionType<T> key) {
                return delegate(key);
            }
        };
        private ActionSet<E> source;
        private Port<E> followed;

        public ActionSet<E> getView() {
            return view;
        }

        public void setSource(ActionSet<E> source) {
            synchronized (this) {
                this.source = source;
            }
            changed();
        }

        public void follow(ChannelPort<ActionSet<E>> other) {
            synchronized (this) {
                if (followed != null) {
                    followed.removeFollower(this);
                }
                followed = (Port<E>) other;
                if (followed != null) {
                    followed.addFollower(this);
                }
            }
            changed();
        }

        public void destroy() {
            follow(null);
        }

        /**
         * @return the set whose actions the port shows, or null
         */
        synchronized ActionSet<E> getShown() {
            return followed != null ? followed.getShown() : source;
        }

        private synchronized void addFollower(Port<E> follower) {
            followers.add(follower);
        }

        private synchronized void removeFollower(Port<E> follower) {
            followers.remove(follower);
        }

        private void changed() {
            List<Delegate> current;
            List<Port<E>> following;
            synchronized (this) {
                current = new ArrayList<Delegate>(delegates.values());
                following = new ArrayList<Port<E>>(followers);
            }
            for (Delegate delegate : current) {
                delegate.retarget();
            }
            for (Port<E> follower : following) {
                follower.changed();
            }
        }

        @SuppressWarnings("rawtypes")
        private synchronized Delegate delegate(Object key) {
            Delegate delegate = delegates.get(key);
            if (delegate == null) {
                delegate = new Delegate(key);
                delegates.put(key, delegate);
                delegate.retarget();
            }
            return delegate;
        }

        /**
         * The action of a key in the set shown.
         */
        @SuppressWarnings({ "rawtypes", "unchecked" })
        private class Delegate implements Action, ActionDispatcher {
            private final Object key;
            private final ObserverList<ActionEvent2> observers = new ObserverList<ActionEvent2>();
            private final SlideSetObserver<ActionEvent2> relay = new SlideSetObserver<ActionEvent2>() {
                public void onChanged(ActionEvent2 source) {
                    observers.fire(Delegate.this);
                }
            };
            private ActionEvent2 target;

            Delegate(Object key) {
                this.key = key;
            }

            void retarget() {
                ActionSet<E> shown = getShown();
                ActionEvent2 next = null;
                if (shown != null) {
                    Action action = key instanceof ActionKey ? shown.getAction((ActionKey<E>) key) : Action.EMPTY;
                    next = action != Action.EMPTY || !(key instanceof ActionType) ? action
                            : shown.getDispatcher((ActionType) key);
                }
                synchronized (this) {
                    if (target != null) {
                        target.removeObserver(relay);
                    }
                    target = next;
                    if (target != null) {
                        target.addObserver(relay);
                    }
                }
                observers.fire(this);
            }

            private synchronized ActionEvent2 target() {
                return target;
            }

            public void perform(String source) {
                if (target() instanceof Action) {
                    ((Action) target()).perform(source);
                }
            }

            public void dispatch(Object value, String source) {
                if (target() instanceof ActionDispatcher) {
                    ((ActionDispatcher) target()).dispatch(value, source);
                }
            }

            public boolean isEnabled(String source) {
                return target() != null && target().isEnabled(source);
            }

            public String getToolTipText(String source) {
                return target() != null ? target().getToolTipText(source) : null;
            }

            public void addObserver(SlideSetObserver<ActionEvent2> observer) {
                observers.add(observer);
            }

            public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
                observers.remove(observer);
            }
        }
    }
}

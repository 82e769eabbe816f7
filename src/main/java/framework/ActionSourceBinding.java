package framework;

import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

import core.ChannelDescriptor;
import core.ChannelPort;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel of the action sets of a component: each scope (an image view, its window, the viewer) shows the set of its
 * own or that of the scope it follows. The actions of a shown set stand for the actions of the set followed at the
 * time, so that a button of the viewer acts on the active image view.
 *
 * @param <E> enum of the actions
 */
public class ActionSourceBinding<E> implements ChannelDescriptor<ActionSet<E>, ActionSourceBinding.Port<E>> {

	private final ActionSet<E> none;

	/**
	 * @param none the set shown while a scope has none (its actions do nothing)
	 */
	public ActionSourceBinding(ActionSet<E> none) {
		this.none = none;
	}

	@Override
	public Port<E> createPort() {
		return new Port<E>(none);
	}

	/**
	 * The port of a scope.
	 */
	public static class Port<E> implements ChannelPort<ActionSet<E>> {
		private final FollowingSet<E> view;
		private ActionSet<E> own;
		private ChannelPort<ActionSet<E>> followed;

		Port(ActionSet<E> none) {
			view = new FollowingSet<E>(none);
		}

		@Override
		public ActionSet<E> getView() {
			return view;
		}

		@Override
		public synchronized void set(ActionSet<E> value) {
			own = value;
			if (followed == null) {
				view.show(value);
			}
		}

		@Override
		public synchronized void follow(ChannelPort<ActionSet<E>> other) {
			followed = other;
			view.show(other != null ? other.getView() : own);
		}

		@Override
		public void destroy() {
			view.destroy();
		}
	}

	/**
	 * The set whose actions act on the set shown at the time.
	 */
	private static class FollowingSet<E> extends ActionSet<E> {
		private final ActionSet<E> none;
		private final Map<Object, Delegate<E>> delegates = new HashMap<Object, Delegate<E>>();
		private volatile ActionSet<E> shown;

		FollowingSet(ActionSet<E> none) {
			super(Disposable.NONE);
			this.none = none;
			this.shown = none;
		}

		void show(ActionSet<E> set) {
			shown = set != null ? set : none;
			Delegate<E>[] current;
			synchronized (this) {
				current = delegates.values().toArray(new Delegate[0]);
			}
			for (Delegate<E> delegate : current) {
				delegate.changed();
			}
		}

		@Override
		public Action getAction(ActionKey<E> key) {
			return delegate(key);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> ActionDispatcher<T> getDispatcher(ActionType<T> key) {
			return delegate(key);
		}

		@SuppressWarnings("unchecked")
		private synchronized Delegate<E> delegate(Object key) {
			Delegate<E> delegate = delegates.get(key);
			if (delegate == null) {
				delegate = new Delegate<E>(this, key);
				delegates.put(key, delegate);
			}
			return delegate;
		}

		@Override
		public synchronized void destroy() {
			for (Delegate<E> delegate : delegates.values()) {
				delegate.destroy();
			}
			delegates.clear();
		}
	}

	/**
	 * An action (or dispatcher) of the shown set.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static class Delegate<E> extends ActionEntry<E> implements Action, ActionDispatcher, Disposable {
		private final FollowingSet<E> set;
		private final Object key;
		private final ObserverList<ActionEvent2> observers = new ObserverList<ActionEvent2>();
		private final SlideSetObserver<ActionEvent2> forwarder = new SlideSetObserver<ActionEvent2>() {
			@Override
			public void onChanged(ActionEvent2 source) {
				observers.fire(Delegate.this);
			}
		};
		private ActionEvent2 target;

		Delegate(FollowingSet<E> set, Object key) {
			super((ActionKey<E>) key);
			this.set = set;
			this.key = key;
			target = resolve();
			target.addObserver(forwarder);
		}

		private ActionEvent2 resolve() {
			Action action = key instanceof ActionKey ? set.shown.getAction((ActionKey<E>) key) : Action.EMPTY;
			if (action != Action.EMPTY || !(key instanceof ActionType)) {
				return action;
			}
			return set.shown.getDispatcher((ActionType) key);
		}

		synchronized void changed() {
			target.removeObserver(forwarder);
			target = resolve();
			target.addObserver(forwarder);
			observers.fire(this);
		}

		@Override
		public void perform(String source) {
			ActionEvent2 current = target;
			if (current instanceof Action) {
				((Action) current).perform(source);
			}
		}

		@Override
		public void dispatch(Object value, String source) {
			ActionEvent2 current = target;
			if (current instanceof ActionDispatcher) {
				((ActionDispatcher) current).dispatch(value, source);
			}
		}

		@Override
		public boolean isEnabled(String source) {
			return target.isEnabled(source);
		}

		@Override
		public String getToolTipText(String source) {
			return target.getToolTipText(source);
		}

		@Override
		public void addObserver(SlideSetObserver observer) {
			observers.add(observer);
		}

		@Override
		public void removeObserver(SlideSetObserver observer) {
			observers.remove(observer);
		}

		@Override
		public synchronized void destroy() {
			target.removeObserver(forwarder);
			observers.destroy();
		}
	}
}

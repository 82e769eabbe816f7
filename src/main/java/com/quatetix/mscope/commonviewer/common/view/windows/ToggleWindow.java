package com.quatetix.mscope.commonviewer.common.view.windows;

import annotation.actions.ChangeSet;
import annotation.actions.EventListener;
import annotation.actions.ListenerSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.ModelObserverBase;
import annotation.actions.Observable2;
import annotation.actions.Parameter;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

/**
 * Model for a window toggle that shows/hides a window in the viewer.
 * 
 * @param	<P>
 *            type of model properties
 */
public class ToggleWindow<P extends Enum<P>> extends ModelObserverBase<ModelObserver>
		implements Observable2<Boolean>, WindowModel {

	/**
	 * Window listeners
	 */
	private final ListenerSet<Observable2<Boolean>, Boolean> listeners = new ListenerSet<Observable2<Boolean>, Boolean>();

	/**
	 * name
	 */
	private final String name;

	/**
	 * description
	 */
	private final String description;

	/**
	 * window open property
	 */
	private final Parameter<Boolean, P> property;

	/**
	 * model
	 */
	private final Model<P> model;

	/**
	 * action showing this window
	 */
	private final Action action;

	/**
	 * Constructor with no description
	 * 
	 * @param name
	 *            string to display as menu item
	 * @param property
	 *            property to represent window visibility
	 * @param model
	 *            model containing the property
	 * @param action
	 *            action to set the property value
	 */
	public ToggleWindow(String name, Parameter<Boolean, P> property, Model<P> model,
			Action action) {
		this(name, "", property, model, action);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            string to display as menu item
	 * @param description
	 *            description (or tooltip) for the item
	 * @param property
	 *            property to represent window visibility
	 * @param model
	 *            model containing the property
	 * @param action
	 *            action to set the property value
	 */
	public ToggleWindow(String name, String description, Parameter<Boolean, P> property, Model<P> model,
			Action action) {
		super(SwingThreads.isSwingEnabled() ? ModelObserver.SWING_THREAD : ModelObserver.DIRECT);
		this.name = name;
		this.description = description;
		this.property = property;
		this.model = model;
		this.action = action;

		model.addListener(modelObserver);
	}

	/**
	 * clean up
	 */
	@Override
	public void destroy() {
		try {
			model.removeListener(modelObserver);
			modelObserver = null;
		} finally {
			super.destroy();
		}
	}

	/**
	 * title for header
	 */
	@Override
	public String getTitle() {
		return name;
	}

	/**
	 * retrieve tool tip
	 */
	@Override
	public String getTooltip() {
		return description;
	}

	/**
	 * check if window is visible
	 */
	@Override
	public boolean isWindowVisible() {
		return model.get(property);
	}

	/**
	 * toggle the window through the action if its visibility differs
	 */
	@Override
	public void setWindowVisible(boolean visible) {
		if (isWindowVisible() != visible) {
			action.perform("user");
		}
	}
	
	public boolean isAvailable() {
		return true;
	}

	public Boolean get() {
		return isWindowVisible();
	}

	@SuppressWarnings("unchecked")
	public void addListener(EventListener<Observable2<Boolean>, Boolean> listener) {
		this.listeners.add(listener);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removeListener(EventListener<Observable2<Boolean>, Boolean> listener) {
		this.listeners.remove(listener);
	}

	public Object getValueObject() {
		return get();
	}
	
	public void addListenerObject(Object listener) {
		addListener((EventListener<Observable2<Boolean>, Boolean>) listener);
	}
	
	/**
	 * Forwards changes of the visibility property to the listeners and observers
	 */
	private ModelListener<P> modelObserver = new ModelListenerAdapter<P>() {
		@Override
		protected void onModelChanged(Model<P> model, ChangeSet<P> changes) {
			if (changes.contains(property)) {
				listeners.notifyListeners(ToggleWindow.this, model.get(property));
				fireModelChanged(NewModelChangeEventType.CHANGED);
			}
		}
	};
}

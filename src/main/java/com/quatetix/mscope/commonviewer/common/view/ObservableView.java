package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view whose observers are told when what it shows changes; it brings its own state up to date in
 * {@link #updateState()}.
 */
public abstract class ObservableView {

	private final List<ModelObserver> observers = new CopyOnWriteArrayList<ModelObserver>();

	public abstract void updateState();

	public abstract void destroy();

	public abstract void addModelObserver(ModelObserver observer);

	public abstract void removeModelObserver(ModelObserver observer);

	protected void addObserver(ModelObserver observer) {
		observers.add(observer);
	}

	protected void removeObserver(ModelObserver observer) {
		observers.remove(observer);
	}

	protected void fireModelChanged(ModelChangeEvent event) {
		for (ModelObserver observer : observers) {
			observer.onModelChanged(event);
		}
	}
}

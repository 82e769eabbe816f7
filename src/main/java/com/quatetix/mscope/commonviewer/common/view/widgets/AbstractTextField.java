package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.ObserverAdapter;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text field that shows a value and dispatches the value the user types (on Enter) to an action.
 * Text that is no valid value is replaced by the value shown.
 *
 * @param <TI> type of the value shown
 * @param <TO> type of the value typed
 */
public abstract class AbstractTextField<TI, TO> extends JTextField implements ActionListener, Disposable {
	private final ActionDispatcher<TO> action;
	private final ValueConverter<TI, TO> converter;

	protected AbstractTextField(ActionDispatcher<TO> action, ValueConverter<TI, TO> converter, Iterable<Decorator> decorators) {
		this.action = action;
		this.converter = converter;
		for (Decorator decorator : decorators) {
			decorator.decorate(this);
		}
	}

	protected AbstractTextField(ActionDispatcher<TO> action, ValueConverter<TI, TO> converter, Decorator... decorators) {
		this(action, converter, Arrays.asList(decorators));
	}

	/**
	 * Starts following the action and the value shown.
	 */
	protected void attach() {
		addActionListener(this);
		action.addObserver(actionObserver);
		refresh();
	}

	@Override
	public void destroy() {
		removeActionListener(this);
		action.removeObserver(actionObserver);
	}

	/**
	 * @return the value to show
	 */
	protected abstract TI readValue();

	/**
	 * Shows the current value and whether the action is enabled.
	 */
	protected void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setText(converter.format(readValue()));
				setEnabled(action.isEnabled("user"));
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			action.dispatch(converter.parse(getText()), "user");
		} catch (IllegalArgumentException e) {
			refresh();
		}
	}

	private final SlideSetObserver<ActionEvent2> actionObserver = new ObserverAdapter<ActionEvent2>() {
		@Override
		protected void onEvent(ActionEvent2 source) {
			refresh();
		}
	};
}

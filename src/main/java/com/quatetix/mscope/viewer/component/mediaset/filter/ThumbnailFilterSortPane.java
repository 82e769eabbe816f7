/*
 * Swing panel with a filter section (attribute box plus a text field), a sort section (attribute
 * box) and an apply/reset button row, wired to the filter/sort actions. User input goes out only
 * through dispatchers and actions from the action set; the controls are updated back from the
 * model and catalog through two listeners, never directly from the input. Controls are built on
 * the Swing thread after the constructor returns, and a catalog change reloads the box choices
 * before re-selecting entries from the model. dispose detaches both listeners and then empties the
 * panel on the Swing thread.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.MediaSetCatalog;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.ValueAction;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ThumbnailFilterSortPane extends JPanel {
	private final Observable2<MediaSetCatalog> mediaSetProvider;
	private final Model<MediaSetFilterParameter> sortFilterModel;
	private final ActionSet<MediaSetFilterAction> actionSet;
	private final JComboBox filterAttributeSelectionComboBox = new JComboBox();
	private final JTextField filterValueTextField = new JTextField(8);
	private final JComboBox sortAttributeSelectionComboBox = new JComboBox();

	public ThumbnailFilterSortPane(
			Observable2<MediaSetCatalog> mediaSetProvider,
			Model<MediaSetFilterParameter> sortFilterModel,
			ActionSet<MediaSetFilterAction> actionSet) {
		this.mediaSetProvider = mediaSetProvider;
		this.sortFilterModel = sortFilterModel;
		this.actionSet = actionSet;

		buildControls();

		// The listener fields are declared at the bottom of the class but, being instance
		// initializers, are already set when the constructor body runs.
		mediaSetProvider.addListener(this.mediaSetObserver);
		sortFilterModel.addListener(this.modelObserver);
	}

	public void dispose() {
		this.mediaSetProvider.removeListener(this.mediaSetObserver);
		this.mediaSetObserver = null;
		this.sortFilterModel.removeListener(this.modelObserver);
		this.modelObserver = null;
		// The panel is emptied on the Swing thread, while listener removal happens at once on the
		// calling thread.
		SwingThreads.invokeLater(new Runnable() {
			public void run() {
				ThumbnailFilterSortPane.this.removeAll();
				ThumbnailFilterSortPane.this.setLayout(null);
			}
		});
	}

	private void buildControls() {
		SwingThreads.invokeLater(new Runnable() {
			public void run() {
				// Dispatchers are fetched by the keys from MediaSetFilterAction, so the action set
				// passed in must contain them.
				final ThumbnailFilterSortPane.SortSelectionListener sortListener = new ThumbnailFilterSortPane.SortSelectionListener(
						ThumbnailFilterSortPane.this.sortAttributeSelectionComboBox,
						ThumbnailFilterSortPane.this.actionSet
								.getDispatcher(MediaSetFilterAction.setSortingAttributeKey));

				final ThumbnailFilterSortPane.FilterValueAction filterAction = new ThumbnailFilterSortPane.FilterValueAction(
						ThumbnailFilterSortPane.this.filterAttributeSelectionComboBox,
						ThumbnailFilterSortPane.this.filterValueTextField,
						ThumbnailFilterSortPane.this.actionSet
								.getDispatcher(MediaSetFilterAction.setAttributeFilterKey));

				// Axis value 1 is BoxLayout.Y_AXIS, which stacks the filter, sort and button
				// panels vertically.
				ThumbnailFilterSortPane.this.setLayout(new BoxLayout(
						ThumbnailFilterSortPane.this, 1));

				ThumbnailFilterSortPane.this.setBorder(BorderFactory
						.createEtchedBorder());

				ThumbnailFilterSortPane.this
						.add(ThumbnailFilterSortPane.this
								.createFilterPanel(filterAction));

				ThumbnailFilterSortPane.this
						.add(ThumbnailFilterSortPane.this
								.createSortPanel(sortListener));

				ThumbnailFilterSortPane.this.add(ThumbnailFilterSortPane.this
						.createActionPanel(
								filterAction,
								ThumbnailFilterSortPane.this.actionSet
										.getAction(MediaSetFilterAction.unsetFilteringSortingKey)));

				// Choices must be loaded before refreshSelection, because selecting an item only
				// takes effect if the box model holds it.
				ThumbnailFilterSortPane.this.reloadChoices();
				ThumbnailFilterSortPane.this.refreshSelection();
				ThumbnailFilterSortPane.this.updateEnabled();

				ThumbnailFilterSortPane.this.validate();
			}
		});
	}

	private void updateEnabled() {
		// The result goes to the overridden setEnabled below, which applies it to each direct
		// child panel.
		setEnabled((this.sortAttributeSelectionComboBox.getSelectedObjects().length > 0)
				|| (this.filterAttributeSelectionComboBox
						.getSelectedObjects().length > 1));
	}

	private JComponent createFilterPanel(
			final FilterValueAction filterAction) {
		// Releasing Enter in the value field applies the filter with the "user" source, the same
		// as the apply button.
		this.filterValueTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyChar() == '\n')
					filterAction.perform("user");
			}
		});
		JPanel result = new JPanel(new BorderLayout());

		result.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString(
				"viewer.views.tools.thumbnails.filterby", new Object[0])));

		result.add(this.filterAttributeSelectionComboBox, "North");
		result.add(new JLabel(MessageBundle.getString("viewer.views.tools.thumbnails.contains", new Object[0])),
				"West");

		result.add(this.filterValueTextField, "East");

		// Fixing the minimum to the preferred size keeps the vertical BoxLayout from squeezing
		// this panel.
		result.setMinimumSize(result.getPreferredSize());

		return result;
	}

	private JComponent createSortPanel(final SortSelectionListener sortListener) {
		// Every item event on the sort box dispatches the box's current selection, so choosing an
		// attribute sorts at once without an apply step.
		this.sortAttributeSelectionComboBox
				.addItemListener(new ItemChangeListener(new Callback() {
					public void onChange() {
						sortListener.fireSelection();
					}
				}));
		JPanel result = new JPanel(new BorderLayout());

		result.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString(
				"viewer.views.tools.thumbnails.sortby", new Object[0])));

		result.add(this.sortAttributeSelectionComboBox, "Center");

		result.setMinimumSize(result.getPreferredSize());

		return result;
	}

	private JComponent createActionPanel(Action action,
			Action unsetSortAttributeAction) {
		// Alignment 1 is FlowLayout.CENTER.
		JPanel result = new JPanel(new FlowLayout(1));

		// The apply button performs the filter action, which builds its value from the filter box
		// and text field when pressed.
		SimpleActionNoParamButton applyButton = new SimpleActionNoParamButton(
				action);
		applyButton.setText(MessageBundle.getString("viewer.views.tools.thumbnails.apply"));
		// This button keeps whatever text the passed action supplies; only the apply button gets a
		// text here.
		SimpleActionNoParamButton unsetButton = new SimpleActionNoParamButton(
				unsetSortAttributeAction);
		result.add(applyButton);

		result.add(unsetButton);

		result.setMinimumSize(result.getPreferredSize());

		return result;
	}

	private void refreshSelection() {
		MediaSetFilter filter = (MediaSetFilter) this.sortFilterModel.get(MediaSetFilterParameter.attributeFilterBinding);

		MediaSetAttribute attribute = (MediaSetAttribute) this.sortFilterModel.get(MediaSetFilterParameter.sortingAttributeBinding);
		// A missing filter or a filter without an attribute shows noneAttribute and an empty value
		// field.
		if ((filter == null) || (filter.getAttribute() == null)) {
			setBoxSelection(
					MediaSetFilterParameter.noneAttribute,
					this.filterAttributeSelectionComboBox);

			setFieldText("", this.filterValueTextField);
		} else {
			setBoxSelection(filter.getAttribute(),
					this.filterAttributeSelectionComboBox);

			setFieldText(filter.getValue(),
					this.filterValueTextField);
		}
		// An unset sorting attribute shows the catalog's default sorting attribute, the same
		// fallback FilteredMediaSetList uses, so the box shows the order actually applied.
		if ((attribute == null) || (attribute == MediaSetAttribute.EMPTY)
				|| (attribute == MediaSetFilterParameter.noneAttribute))
			setBoxSelection(
					((MediaSetCatalog) this.mediaSetProvider.get())
							.getDefaultSortingAttribute(), this.sortAttributeSelectionComboBox);
		else {
			setBoxSelection(attribute,
					this.sortAttributeSelectionComboBox);
		}
		repaint();
	}

	private void reloadChoices() {
		MediaSetCatalog catalog = (MediaSetCatalog) this.mediaSetProvider.get();

		// With three filterable attributes the filter box gets four entries, noneAttribute at
		// index 0; the sort box gets no such entry.
		Object[] filterChoices = CollectionUtils.toArray(catalog.getFilterableAttributes());
		// the filter choices start with the "no selection" entry
		MediaSetAttribute[] newFilterChoices = new MediaSetAttribute[filterChoices.length + 1];
		newFilterChoices[0] = MediaSetFilterParameter.noneAttribute;
		System.arraycopy(filterChoices, 0, newFilterChoices, 1,
				filterChoices.length);
		// Each call replaces the box model, so earlier choices and the previous selection are
		// dropped.
		setBoxItems(newFilterChoices, this.filterAttributeSelectionComboBox);

		setBoxItems(CollectionUtils.toArray(catalog.getSortableAttributes()),
				this.sortAttributeSelectionComboBox);
	}

	private void setBoxItems(Object[] objects, JComboBox box) {
		if (box != null)
			box.setModel(new DefaultComboBoxModel(objects));
	}

	private void setBoxSelection(Object item, JComboBox box) {
		// Selection is compared by display text, and setSelectedItem is skipped when the text
		// already matches, so a model-driven refresh does not fire item events that the sort box
		// listener would dispatch back.
		Object selection = box == null ? null : box.getSelectedItem();
		if ((item != null)
				&& (box != null)
				&& (!item.toString().equals(
						selection == null ? null : selection.toString())))
			box.setSelectedItem(item);
	}

	private void setFieldText(String text, JTextField field) {
		// A null text clears the field rather than being passed on.
		if (field != null)
			field.setText(text == null ? "" : text);
	}

	/**
	 * Enables or disables only the direct children (the three sub-panels); the panel's own enabled
	 * state is not changed.
	 */
	public void setEnabled(boolean enabled) {
		Component[] components = getComponents();
		int i = 0;
		for (int l = components.length; i < l; i++)
			components[i].setEnabled(enabled);
	}

	private static class FilterValueAction extends
			ValueAction<MediaSetFilter> {
		private final JComboBox comboBox;
		private final JTextField valueField;

		private FilterValueAction(
				JComboBox comboBox,
				JTextField valueField,
				ActionDispatcher<MediaSetFilter> dispatcher) {
			super(dispatcher, new ActionCondition[0]);

			this.comboBox = comboBox;
			this.valueField = valueField;
		}

		@Override
		protected MediaSetFilter currentValue() {
			Object attribute = this.comboBox.getSelectedItem();

			if (!(attribute instanceof MediaSetAttribute)) {
				return MediaSetFilter.NO_FILTER;
			}

			if ((attribute == MediaSetAttribute.EMPTY)
					|| (attribute == MediaSetFilterParameter.noneAttribute)) {
				return MediaSetFilter.NO_FILTER;
			}

			return new AttributeValueFilter((MediaSetAttribute) attribute,
					this.valueField.getText());
		}
	}

	private static class SortSelectionListener implements ActionListener {
		private final ActionDispatcher<MediaSetAttribute> sortAction;
		private final JComboBox sortComboBox;

		private SortSelectionListener(
				JComboBox sortComboBox,
				ActionDispatcher<MediaSetAttribute> sortAction) {
			this.sortAction = sortAction;
			this.sortComboBox = sortComboBox;
		}

		public void actionPerformed(ActionEvent e) {
			fireSelection();
		}

		/**
		 * Does nothing when the box holds no attribute, for example after it was loaded with an
		 * empty choice list.
		 */
		public void fireSelection() {
			Object item = this.sortComboBox.getSelectedItem();

			if (!(item instanceof MediaSetAttribute))
				return;
			this.sortAction.dispatch((MediaSetAttribute) item, "user");
		}
	}

	private static abstract interface Callback {
		public abstract void onChange();
	}

	private static class ItemChangeListener implements ItemListener {
		Callback callback;

		public ItemChangeListener(Callback callback) {
			this.callback = callback;
		}

		/**
		 * Forwards every item event, whatever its state change, to the callback.
		 */
		public void itemStateChanged(ItemEvent evt) {
			this.callback.onChange();
		}
	}

	private ValueListener<MediaSetCatalog> mediaSetObserver = new ObserverAdapter<MediaSetCatalog>() {
		@Override
		protected void onValueChanged(
				Observable2<MediaSetCatalog> provider,
				MediaSetCatalog newValue) {
			// Children stay disabled while the choices are reloaded and are switched back on by
			// updateEnabled afterwards.
			ThumbnailFilterSortPane.this.setEnabled(false);

			ThumbnailFilterSortPane.this.reloadChoices();
			ThumbnailFilterSortPane.this.updateEnabled();
			// The selection is restored only after the new choices are loaded.
			ThumbnailFilterSortPane.this.refreshSelection();
		}
	};

	private ModelListener<MediaSetFilterParameter> modelObserver = new ModelListenerAdapter<MediaSetFilterParameter>() {
		@Override
		protected void onModelChanged(Model<MediaSetFilterParameter> model,
				ChangeSet<MediaSetFilterParameter> changes) {
			// Model changes do not alter the available choices, so only the selected entries and
			// the filter text are refreshed.
			ThumbnailFilterSortPane.this.refreshSelection();
		}
	};
}

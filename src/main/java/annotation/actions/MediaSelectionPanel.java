/*
 * Builds the buttons of a button bar that acts on a selection of media and keeps them in step with
 * the selection model. The constructor fills a left list and a right list of components according
 * to two flags. Validate mode puts a single validate button on the left in place of upload,
 * select-all and deselect-all, and rejectHidden leaves the reject button out. A selection listener
 * enables upload and reject only while something is selected and forwards each change to the
 * panel's model observers; destroy unhooks it.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.ObservableView;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.view.layout.ButtonBarContent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class MediaSelectionPanel extends ObservableView implements ButtonBarContent {

	private final List<Component> leftComponents = new LinkedList<>();
	private final List<Component> rightComponents = new LinkedList<>();
	/**
	 * The box starts checked, and its state reaches the catalog's remove option only through the
	 * listener added in initComponents.
	 */
	private JCheckBox removeCheckBox = new JCheckBox(MessageBundle.getString("media.selection.checkbox.remove"), true);
	private final ActionCatalog actionCatalog;
	/**
	 * Upload and validate actions and the checkbox registration come from this catalog;
	 * select-all, deselect-all, reject and the selection model come from actionCatalog.
	 */
	private final ActionCatalog actionFactory;
	private final boolean validateMode;
	private final boolean rejectHidden;

	/**
	 * uploadButton stays null in validate mode and rejectButton stays null when rejectHidden is
	 * set, which is why updateState tests those flags before touching either button.
	 */
	private JButton uploadButton;
	private JButton rejectButton;

	public MediaSelectionPanel(ActionCatalog actionCatalog, ActionCatalog actionFactory, boolean validateMode, boolean rejectHidden) {
		this.actionCatalog = actionCatalog;
		this.actionFactory = actionFactory;
		this.validateMode = validateMode;
		this.rejectHidden = rejectHidden;
		initComponents();
	}

	private void initComponents() {
		// Field initializers run before the constructor body, so selectionListener is already set
		// here although it is declared at the end of the class.
		actionCatalog.getSelectionModel().addSelectionListener(selectionListener);
		if (!validateMode) {
			uploadButton = new SimpleActionNoParamButton(actionFactory.getAction("UploadAction"));
			// Starts disabled and stays so until the listener sees a selection.
			uploadButton.setEnabled(false);
			uploadButton.setBorder(Styles.BUTTON_BORDER);
			JButton selectButton = new SimpleActionNoParamButton(actionCatalog.getAction("SelectAllAction"));
			selectButton.setBorder(Styles.BUTTON_BORDER);
			JButton deselectButton = new SimpleActionNoParamButton(actionCatalog.getAction("DeselectAllAction"));
			deselectButton.setBorder(Styles.BUTTON_BORDER);
			uploadButton.setText(MessageBundle.getString("media.selection.button.upload"));
			selectButton.setText(MessageBundle.getString("media.selection.button.select"));
			deselectButton.setText(MessageBundle.getString("media.selection.button.deselect"));
			leftComponents.add(uploadButton);
			rightComponents.add(selectButton);
			rightComponents.add(deselectButton);
		} else {
			JButton validateButton = new SimpleActionNoParamButton(actionFactory.getAction("ValidateAction"));
			validateButton.setText(MessageBundle.getString("media.selection.button.validate"));
			validateButton.setBorder(Styles.BUTTON_BORDER);
			leftComponents.add(validateButton);
		}

		if (!rejectHidden) {
			rejectButton = new SimpleActionNoParamButton(actionCatalog.getAction("RejectAction"));
			rejectButton.setText(MessageBundle.getString("media.selection.button.reject"));
			rejectButton.setEnabled(false);
			rejectButton.setBorder(Styles.BUTTON_BORDER);
			leftComponents.add(rejectButton);
		}

		removeCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Each click copies the checkbox state into the catalog's remove option.
				actionCatalog.getRemoveOption().setSelected(removeCheckBox.isSelected());
			}
		});

		actionFactory.registerCheckBox(removeCheckBox);
		removeCheckBox.setOpaque(false);
		rightComponents.add(removeCheckBox);
	}

	@Override
	public Iterable<Component> getLeftComponents() {
		// Both getters give read-only views, so the button bar cannot change the panel's lists.
		return Collections.unmodifiableList(leftComponents);
	}

	@Override
	public Iterable<Component> getRightComponents() {
		return Collections.unmodifiableList(rightComponents);
	}

	// buttons that act on the selection are only enabled while something is selected
	@Override
	public void updateState() {
		// A count of 0 disables the selection buttons; any other count, one or many, enables them.
		if (actionCatalog.getSelectionModel().getSelectionCount() == 0) {
			if (!validateMode)
				uploadButton.setEnabled(false);
			if (!rejectHidden)
				rejectButton.setEnabled(false);
		}
		else {
			if (!validateMode)
				uploadButton.setEnabled(true);
			if (!rejectHidden)
				rejectButton.setEnabled(true);
		}
	}

	@Override
	public void destroy() {
		actionCatalog.getSelectionModel().removeSelectionListener(selectionListener);
		// After destroy the panel no longer reacts to selection changes.
		selectionListener = null;
	}

	@Override
	public void addModelObserver(ModelObserver observer) {
		super.addObserver(observer);
	}

	@Override
	public void removeModelObserver(ModelObserver observer) {
		super.removeObserver(observer);
	}

	private SelectionModel.SelectionListener selectionListener = new SelectionModel.SelectionListener() {

		@Override
		public void selectionChanged(ModelChangeEvent e) {
			// The buttons are updated before observers are told, so observers already see the new
			// enabled state.
			updateState();
			fireModelChanged(e);
		}
	};
}

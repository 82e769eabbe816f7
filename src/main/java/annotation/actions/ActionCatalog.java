package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

/**
 * The actions of a view that acts on its selected items, by name, with the selection and the option of removing
 * the items once they are done.
 */
public class ActionCatalog {

	private final SelectionModel<?> selectionModel;
	private final ActionSet<String> actions;
	private final ButtonModel removeOption = new JToggleButton.ToggleButtonModel();

	@SafeVarargs
	public ActionCatalog(SelectionModel<?> selectionModel, boolean remove, ActionEntry<String>... actions) {
		this.selectionModel = selectionModel;
		this.actions = new ActionSet<String>(actions);
		removeOption.setSelected(remove);
	}

	public SelectionModel<?> getSelectionModel() {
		return selectionModel;
	}

	/**
	 * @return the action of the name, {@link Action#EMPTY} for none
	 */
	public Action getAction(String name) {
		return actions.getAction(new ActionKeyImpl<String>(name));
	}

	public ButtonModel getRemoveOption() {
		return removeOption;
	}

	/**
	 * Lets the check box show the remove option as it is.
	 */
	public void registerCheckBox(JCheckBox checkBox) {
		checkBox.setSelected(removeOption.isSelected());
	}
}

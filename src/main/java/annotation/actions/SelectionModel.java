package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items selected in a view; its listeners are told when the selection changes.
 *
 * @param <T> type of the items
 */
public class SelectionModel<T> {

	/**
	 * Told when the selection changed.
	 */
	public interface SelectionListener {

		void selectionChanged(ModelChangeEvent e);
	}

	private final List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();
	private volatile List<T> selection = new ArrayList<T>();

	public List<T> getSelection() {
		return selection;
	}

	public int getSelectionCount() {
		return selection.size();
	}

	public void setSelection(Collection<? extends T> items) {
		selection = new ArrayList<T>(items);
		ModelChangeEvent event = new ModelChangeEvent(this, NewModelChangeEventType.CHANGED);
		for (SelectionListener listener : listeners) {
			listener.selectionChanged(event);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		listeners.remove(listener);
	}
}

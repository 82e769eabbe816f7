package annotation.actions;

import com.quatetix.mscope.common.StateCallback;

/**
 * The state models a component keeps, by their keys (a media, a display): they are listed to be saved, and loaded
 * to be restored.
 *
 * @param <K> type of the keys
 * @param <P> enum of the parameters of the models
 */
public interface StateLoader<K, P> {

	/** Calls back with each key and its model. */
	void forEach(StateCallback<K, Model<P>> callback);

	/** The model of the key, or null when there is none; it is released after use. */
	StateModel<P> load(K key);

	void release(StateModel<P> state);
}

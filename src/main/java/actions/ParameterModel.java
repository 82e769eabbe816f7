package actions;

import annotation.actions.StateModel;

import java.util.Map;

/**
 * A state model whose values are read and written all at once, by parameter key.
 */
public interface ParameterModel<P> extends StateModel<P> {

	void setValues(Map<P, Object> values);

	Map<P, Object> getValues();

	/**
	 * Puts every parameter back to its default value.
	 */
	void reset();
}

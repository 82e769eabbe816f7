package actions;

/**
 * Keeps flags of a state as a condition says.
 */
public interface ParameterBinder {
  void setCondition(BindingCondition condition);
}

package annotation.actions;

class DhArrayFactory implements com.quatetix.mscope.common.Transform<ActionCondition[], Integer> {
    final ConditionGroup outer;

    DhArrayFactory(final ConditionGroup group) {
        outer = group;
    }

    public ActionCondition[] apply(final Integer size) {
        return new ActionCondition[size];
    }
}

package annotation.actions;

class Refresher implements SlideSetObserver<ActionCondition> {
    final ConditionGroup outer;

    Refresher(final ConditionGroup group) {
        outer = group;
    }

    public void onChanged(final ActionCondition item) {
        outer.refresh();
    }
}

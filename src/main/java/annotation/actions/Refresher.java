/*
 * Observer that calls refresh on its AllConditions group whenever a watched condition reports a
 * change.
 */
package annotation.actions;

class Refresher implements SlideSetObserver<ActionCondition> {
    final AllConditions outer;

    Refresher(final AllConditions group) {
        outer = group;
    }

    public void onChanged(final ActionCondition item) {
        outer.refresh();
    }
}

/*
 * Mapper that creates an empty ActionCondition array of the requested size and holds the
 * AllConditions group it was built for.
 */
package annotation.actions;

class DhArrayFactory implements com.quatetix.mscope.common.Mapper<ActionCondition[], Integer> {
    final AllConditions outer;

    DhArrayFactory(final AllConditions group) {
        outer = group;
    }

    public ActionCondition[] apply(final Integer size) {
        // A null size fails on unboxing, and a negative size throws NegativeArraySizeException.
        return new ActionCondition[size];
    }
}

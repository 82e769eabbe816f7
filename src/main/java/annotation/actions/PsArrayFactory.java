/*
 * Mapper that creates a raw EventListener array of the requested length.
 */
package annotation.actions;

class PsArrayFactory implements com.quatetix.mscope.common.Mapper<EventListener[], Integer> {
    public EventListener[] apply(final Integer size) {
        return new EventListener[size];
    }
}

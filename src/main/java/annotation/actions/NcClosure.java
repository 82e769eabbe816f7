/*
 * ProcessListener whose recordEvent ignores every call and records nothing.
 */
package annotation.actions;

final class NcClosure implements ProcessListener {
    @Override
    public void recordEvent() {

    }
}

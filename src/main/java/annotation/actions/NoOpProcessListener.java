/*
 * A ProcessListener whose recordEvent does nothing, so every event is dropped.
 */
package annotation.actions;

final class NoOpProcessListener implements ProcessListener {
    @Override
    public void recordEvent() {

    }
}

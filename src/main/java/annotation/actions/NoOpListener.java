/*
 * Notification listener that ignores every event, for places where a listener must be supplied.
 */
package annotation.actions;

// empty listener
final class NoOpListener implements NotificationListener {
    public void onNotification(Notification event) {
    }
}

/*
 * Callback through which a listener receives each Notification object.
 */
package annotation.actions;

/**
 * Receives notifications.
 */
interface NotificationListener {
    void onNotification(Notification event);
}

package annotation.actions;

/**
 * A notification handed to a {@link NotificationListener}.
 */
class Notification {
}

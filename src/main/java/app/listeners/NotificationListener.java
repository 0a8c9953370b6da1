package app.listeners;

/**
 * Receives the data of a NotificationEvent from AuthenticationResultTask.
 */
public interface NotificationListener {
  void onNotification(Object data);
}

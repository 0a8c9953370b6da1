package app.events;

/**
 * An event that AuthenticationResultTask hands to each listener: only its data is passed on.
 */
public final class NotificationEvent {
  public final Object data;

  public NotificationEvent(Object data) {
    this.data = data;
  }
}

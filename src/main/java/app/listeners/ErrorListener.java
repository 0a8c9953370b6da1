package app.listeners;

/** Receives an error that an operation could not handle itself. */
public interface ErrorListener {
  void onError(Exception e);
}

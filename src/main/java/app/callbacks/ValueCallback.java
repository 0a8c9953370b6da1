package app.callbacks;

/**
 * Receives one value at a time, such as each second of a countdown.
 */
public interface ValueCallback<T> {
  void accept(T value);
}

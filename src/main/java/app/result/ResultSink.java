package app.result;

/**
 * Takes a result once; FinishTaskRunnable completes it with null.
 */
public interface ResultSink {
  void complete(Object result);
}

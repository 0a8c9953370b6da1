// Stand-in for Firebase's executors registrar (firebase-common 20.3+, newer than the served 20.0.0
// the build uses): a holds the shared scheduled executor that
// app.gson.creation.ScheduledExecutorSupplier hands out.
package com.google.firebase.concurrent;

import com.google.firebase.components.Lazy;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorsRegistrar {
  public static final Lazy<ScheduledExecutorService> a =
      new Lazy<>(() -> Executors.newSingleThreadScheduledExecutor());

  private ExecutorsRegistrar() {}
}

// Stand-in for Firebase's executors registrar: firebase-common 20.3+ serves it, but the build has
// 20.0.0, the version that firebase-messaging 22.0.0 brings. a holds the shared scheduled executor that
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

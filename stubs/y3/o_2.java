// Stand-in for the transport runtime's work initializer (y3.o_2) as the merged lambda in
// app.gson.creation.ConstructorCreator reads it: its event store (b) and work scheduler (c). The
// served class keeps those fields private.
package y3;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public final class o_2 {
  public final EventStore b;
  public final WorkScheduler c;

  public o_2(EventStore store, WorkScheduler scheduler) {
    this.b = store;
    this.c = scheduler;
  }
}

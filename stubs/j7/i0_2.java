// Stand-in for Crashlytics' report with session id (j7.i0_2), which no registry serves: the report
// file that app.gson.creation.FileDeletionTask deletes.
package j7;

import java.io.File;

public final class i0_2 {
  private final File file;

  public i0_2(File file) {
    this.file = file;
  }

  public File b() {
    return file;
  }
}

/*
 * Builds a WorkManager test database and adds two work specs. Only the first gets a unique name,
 * two tags and a system id. The test then checks the tab-separated table that appendWorkInfo
 * builds from the name, tag and system id DAOs for the given specs.
 */
package app.work.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.WorkName;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTag;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
  @Test
  public void listsEachWorkItemWithItsJobIdNamesAndTags() {
    // The executor runs tasks on the calling thread, and true asks for the test database.
    WorkDatabase db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, true);
    WorkSpec synced = new WorkSpec("w1", "app.SyncWorker");
    WorkSpec other = new WorkSpec("w2", "app.OtherWorker");
    db.workSpecDao().insertWorkSpec(synced);
    db.workSpecDao().insertWorkSpec(other);
    db.workNameDao().insert(new WorkName("sync", "w1"));
    db.workTagDao().insert(new WorkTag("t1", "w1"));
    db.workTagDao().insert(new WorkTag("t2", "w1"));
    // Only w1 gets a system id: 42, for generation 0.
    db.systemIdInfoDao().insertSystemIdInfo(new SystemIdInfo("w1", 0, 42));

    String table = DiagnosticsKt.appendWorkInfo(db.workNameDao(), db.workTagDao(), db.systemIdInfoDao(),
        Arrays.asList(synced, other));

    // The table has a header row and then one row per spec in list order. Fields are separated by
    // a tab and a space, and each row ends with a bare tab.
    String[] rows = table.split("\n");
    assertEquals(3, rows.length);
    assertTrue(rows[1], rows[1].startsWith("w1\t app.SyncWorker\t 42\t ENQUEUED\t sync\t "));
    // Tag order isn't fixed, so both t1,t2 and t2,t1 are accepted.
    assertTrue(rows[1], rows[1].endsWith("\t t1,t2\t") || rows[1].endsWith("\t t2,t1\t"));
    // A spec without a system id shows null for the job id, and its empty name and tag fields
    // leave only separators.
    assertEquals("w2\t app.OtherWorker\t null\t ENQUEUED\t \t \t", rows[2]);
    db.close();
  }
}

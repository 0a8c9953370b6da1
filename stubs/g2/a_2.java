// Stand-in for AndroidX SQLite's driver connection (g2.a_2, androidx.sqlite.SQLiteConnection of
// sqlite 2.5+; the build keeps sqlite 2.3.0, which WorkManager 2.8.1 runs on): the connection a
// app.room.migration.Migration is handed.
package g2;

public interface a_2 {}

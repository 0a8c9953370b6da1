// Stand-in for the SQLite open-helper interface (sqlite.OpenHelper) as app.database's helpers
// implement it: the served androidx.sqlite SupportSQLiteOpenHelper has a further member and Kotlin
// properties that those overrides don't match.
package sqlite;

public interface OpenHelper {
  void close();

  Database getReadableDatabase();

  void setWriteAheadLoggingEnabled(boolean enabled);

  String getDatabaseName();
}

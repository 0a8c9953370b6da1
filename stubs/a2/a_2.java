// Stand-in for Room's connection over a SupportSQLiteDatabase (a2.a_2, Room 2.7+, which would
// clash with the Room 2.5 that WorkManager brings): a is the database that
// app.room.migration.Migration hands on to migrate(SupportSQLiteDatabase).
package a2;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class a_2 implements g2.a_2 {
  public final SupportSQLiteDatabase a;

  public a_2(SupportSQLiteDatabase db) {
    this.a = db;
  }
}

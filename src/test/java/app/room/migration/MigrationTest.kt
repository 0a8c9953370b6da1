/*
 * Checks how Migration dispatches between its two migrate overloads, using a SupportSQLiteDatabase
 * proxy.
 */
package app.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import java.lang.reflect.Proxy
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class MigrationTest {
    /**
     * The handler returns null for every call. That suits methods with object or void results, but
     * a method with a primitive result would throw NullPointerException if the code under test
     * called it.
     */
    private val db = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SupportSQLiteDatabase::class.java)) { _, _, _ -> null } as SupportSQLiteDatabase

    @Test
    fun connectionOverADatabaseReachesTheDatabaseMigration() {
        var migrated: SupportSQLiteDatabase? = null
        val migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                migrated = db
            }
        }
        // assertSame checks that the override receives the same db object that was passed to
        // a2.a_2.
        migration.migrate(a2.a_2(db))
        assertSame(db, migrated)

        // bare overrides neither overload. Its calls fail with messages containing
        // migrate(SQLiteConnection) for the g2.a_2 object and migrate(SupportSQLiteDatabase) for
        // the a2.a_2 one.
        val bare = object : Migration(1, 2) {}
        val other = object : g2.a_2 {}
        assertTrue(runCatching { bare.migrate(other) }.exceptionOrNull()!!.message!!.contains("migrate(SQLiteConnection)"))
        assertTrue(runCatching { bare.migrate(a2.a_2(db)) }.exceptionOrNull()!!.message!!.contains("migrate(SupportSQLiteDatabase)"))
    }
}

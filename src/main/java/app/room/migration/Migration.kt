package app.room.migration

/**
 * Base class for definition of migrations between two database schema versions.
 *
 * @property startVersion The start version of the database.
 * @property endVersion The end version of the database after applying the migration.
 *
 * @constructor Creates a new migration between specified version range.
 *
 * @param startVersion The start version of the database.
 * @param endVersion The end version of the database after applying the migration.
 */
public abstract class Migration(
    @JvmField
    public val startVersion: Int,
    @JvmField
    public val endVersion: Int
) {

    /**
     * Applies the migration.
     *
     * @param connection The connection to the database to operate on.
     */
    public open fun migrate(connection: g2.a_2) {
        // Only an a2.a_2 connection carries the object the other overload takes; any other
        // connection type fails here unless a subclass overrides this method.
        if (connection !is a2.a_2) {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                    "migrate(SQLiteConnection) function."
            )
        }
        // Delegating means a subclass that overrides only the other overload still runs through
        // this entry point.
        migrate(connection.a)
    }

    /**
     * Should be implemented to run the actual SQL queries that need to happen for this migration.
     */
    public open fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
        // With neither overload overridden, every migration path ends in this throw.
        throw NotImplementedError(
            "Migration functionality with a SupportSQLiteDatabase (without a provided " +
                "SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function."
        )
    }
}

// Stand-in for the SQLite database type (sqlite.Database) that sqlite.OpenHelper hands out.
package sqlite;

public interface Database {}

/*
 * Declares the same throwing OpenHelper and DelegatingHelper members, but its init block throws
 * NullPointerException, so constructing an instance fails before any member can run.
 */
package app.database

import helper.DelegatingHelper
import sqlite.Database
import sqlite.OpenHelper

class SynchronizedDatabaseStub : OpenHelper, DelegatingHelper {
    @Synchronized
    override fun close(): Unit = throw NullPointerException()

    override fun getReadableDatabase(): Database = throw NullPointerException()
    override fun setWriteAheadLoggingEnabled(enabled: Boolean): Unit = throw NullPointerException()

    override fun getDatabaseName(): String = throw NullPointerException()
    override fun getDelegate(): OpenHelper? = null

    init {
        throw NullPointerException()
    }
}

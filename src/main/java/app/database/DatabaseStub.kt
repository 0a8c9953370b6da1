/*
 * Implements OpenHelper and DelegatingHelper with members that all throw NullPointerException,
 * except getDelegate, which returns null, so any call but asking for a delegate fails at once.
 */
package app.database

import helper.DelegatingHelper
import sqlite.Database
import sqlite.OpenHelper

class DatabaseStub : OpenHelper, DelegatingHelper {
    override fun close(): Unit = throw NullPointerException()
    override fun getReadableDatabase(): Database = throw NullPointerException()
    override fun setWriteAheadLoggingEnabled(enabled: Boolean): Unit = throw NullPointerException()

    override fun getDatabaseName(): String = throw NullPointerException()
    override fun getDelegate(): OpenHelper? = null
}

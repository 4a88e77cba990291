/*
 * Declares the lifecycle hooks that a database owner implements for one schema version, and offers
 * a helper that removes a database file from disk.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File

/**
 * Database callback
 */
abstract class DatabaseCallback(
    val version: Int,
) {
    abstract fun onCreate(connection: SupportSQLiteDatabase)

    abstract fun onPreMigrate(connection: SupportSQLiteDatabase)

    abstract fun onUpgrade(
        connection: SupportSQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    )

    abstract fun onOpen(connection: SupportSQLiteDatabase)

    abstract fun onDowngrade(
        connection: SupportSQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    )

    companion object {
        /**
         * Deletes the database file
         */
        fun deleteDatabaseFile(databasePath: String) {
            // Any path containing ":memory:" is skipped, as is one that is empty after trimming
            // whitespace and control characters, since neither names a file.
            if (!databasePath.contains(":memory:") && databasePath.trim { it <= ' ' }.isNotEmpty()) {
                try {
                    val file = File(databasePath)
                    // SQLiteDatabase.deleteDatabase also removes the journal, WAL and
                    // shared-memory side files. Any exception is swallowed, so callers get no
                    // error.
                    SQLiteDatabase.deleteDatabase(file)
                } catch (e: Exception) {
                    // Ignore deletion failures
                }
            }
        }
    }
}

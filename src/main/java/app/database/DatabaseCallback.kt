package app.database

import android.database.sqlite.SQLiteDatabase
import com.seltalix.app.sqlite.DatabaseConnection
import java.io.File

/**
 * Database callback
 */
abstract class DatabaseCallback(
    val version: Int,
) {
    abstract fun onCreate(connection: DatabaseConnection)

    abstract fun onPreMigrate(connection: DatabaseConnection)

    abstract fun onUpgrade(
        connection: DatabaseConnection,
        oldVersion: Int,
        newVersion: Int,
    )

    abstract fun onOpen(connection: DatabaseConnection)

    abstract fun onDowngrade(
        connection: DatabaseConnection,
        oldVersion: Int,
        newVersion: Int,
    )

    companion object {
        /**
         * Deletes the database file
         */
        fun deleteDatabaseFile(databasePath: String) {
            // In-memory and blank paths are skipped. The trim drops every character up to the
            // space character, so a path made only of control characters also counts as blank.
            if (!databasePath.contains(":memory:") && databasePath.trim { it <= ' ' }.isNotEmpty()) {
                try {
                    val file = File(databasePath)
                    // SQLiteDatabase.deleteDatabase also removes the journal and WAL side files.
                    // Any failure is swallowed, so the caller cannot tell whether the file is
                    // still there.
                    SQLiteDatabase.deleteDatabase(file)
                } catch (e: Exception) {
                    // Ignore deletion failures
                }
            }
        }
    }
}

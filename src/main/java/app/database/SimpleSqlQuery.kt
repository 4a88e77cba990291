/*
 * Wraps a SQL string and an optional argument array as a SupportSQLiteQuery. When the statement
 * asks for them, each argument is bound by its runtime type.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Simple raw query implementation
 */
class SimpleSqlQuery(
    override val sql: String,
    private val bindArgs: Array<Any?>? = null,
) : SupportSQLiteQuery {
    /**
     * A null argument array counts as zero arguments.
     */
    override val argCount: Int
        get() = bindArgs?.size ?: 0

    override fun bindTo(statement: SupportSQLiteProgram) {
        // SQLite parameters are 1-based, so array index 0 binds to position 1.
        bindArgs?.forEachIndexed { index, arg ->
            val position = index + 1
            // Float widens to double, and Int, Short, Byte and Boolean widen to long, with true as
            // 1 and false as 0. Any other type throws IllegalArgumentException at that argument,
            // and the earlier arguments stay bound.
            when (arg) {
                null -> statement.bindNull(position)
                is ByteArray -> statement.bindBlob(position, arg)
                is Float -> statement.bindDouble(position, arg.toDouble())
                is Double -> statement.bindDouble(position, arg)
                is Long -> statement.bindLong(position, arg)
                is Int -> statement.bindLong(position, arg.toLong())
                is Short -> statement.bindLong(position, arg.toLong())
                is Byte -> statement.bindLong(position, arg.toLong())
                is String -> statement.bindString(position, arg)
                is Boolean -> statement.bindLong(position, if (arg) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind $arg at index $position " +
                    "Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
                )
            }
        }
    }
}

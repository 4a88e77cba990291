package app.database

/**
 * Simple raw query implementation
 */
class SimpleSqlQuery(
    override val sql: String,
    private val bindArgs: Array<Any?>? = null,
) : SqlQuery {
    override fun bind(statement: androidx.room.a0_2) {
        // Positions are 1-based: the first element of bindArgs goes to position 1. A null array
        // binds nothing.
        bindArgs?.forEachIndexed { index, arg ->
            val position = index + 1
            // Float is widened to Double; Int, Short, Byte and Boolean are widened to Long, with
            // true as 1 and false as 0. Any other type throws.
            when (arg) {
                null -> statement.d(position)
                is ByteArray -> statement.P(position, arg)
                is Float -> statement.c(arg.toDouble(), position)
                is Double -> statement.c(arg, position)
                is Long -> statement.K(position, arg)
                is Int -> statement.K(position, arg.toLong())
                is Short -> statement.K(position, arg.toLong())
                is Byte -> statement.K(position, arg.toLong())
                is String -> statement.b(position, arg)
                is Boolean -> statement.K(position, if (arg) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind $arg at index $position " +
                    "Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
                )
            }
        }
    }
}

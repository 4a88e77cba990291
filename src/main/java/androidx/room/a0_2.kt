/*
 * Adapts an android SQLiteProgram to the SupportSQLiteProgram interface: in mode 0 (field a) each
 * bound value is recorded in a list held in b, otherwise the call is forwarded to the
 * SQLiteProgram held in b. The constructor fixes a at 1 and stores the delegate in b, so instances
 * built here send every call to the delegate.
 */
package androidx.room

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * a 为 0 时把绑定值收集到列表 b 中，否则直接绑定到 b 持有的 SQLiteProgram。
 */
class a0_2(delegate: SQLiteProgram) : SupportSQLiteProgram {
    @JvmField val a: Int = 1
    @JvmField val b: Any = delegate

    override fun bindLong(index: Int, value: Long) {
        when (a) {
            0 -> y(index, value)
            else -> (b as SQLiteProgram).bindLong(index, value)
        }
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        when (a) {
            0 -> y(index, value)
            else -> (b as SQLiteProgram).bindBlob(index, value)
        }
    }

    override fun bindString(index: Int, value: String) {
        when (a) {
            0 -> y(index, value)
            else -> (b as SQLiteProgram).bindString(index, value)
        }
    }

    override fun bindDouble(index: Int, value: Double) {
        when (a) {
            0 -> y(index, value)
            else -> (b as SQLiteProgram).bindDouble(index, value)
        }
    }

    override fun clearBindings() = (b as SQLiteProgram).clearBindings()

    /**
     * In mode 0 close returns without touching b.
     */
    override fun close() {
        when (a) {
            0 -> return
            else -> (b as SQLiteProgram).close()
        }
    }

    override fun bindNull(index: Int) {
        when (a) {
            0 -> y(index, null)
            else -> (b as SQLiteProgram).bindNull(index)
        }
    }

    // 参数下标从 1 开始；列表不够长时先用 null 补齐
    fun y(index: Int, value: Any?) {
        // Example: index 3 on an empty list gives position 2, the loop appends nulls until the
        // list holds three entries, then slot 2 gets the value; binding an index already present
        // overwrites it.
        val position = index - 1
        @Suppress("UNCHECKED_CAST")
        val values = b as MutableList<Any?>
        if (position >= values.size) {
            var size = values.size
            if (size <= position) {
                while (true) {
                    values.add(null)
                    if (size == position) {
                        break
                    }
                    size++
                }
            }
        }
        values[position] = value
    }
}

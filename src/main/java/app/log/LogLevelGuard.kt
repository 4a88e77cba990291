/*
 * Holds a fixed NONE threshold for level checks, while the companion log function ignores its
 * arguments and writes nothing.
 */
package app.log

import org.koin.core.logger.Level

class LogLevelGuard {
    @JvmField
    val level: Level = Level.NONE

    // 检查日志级别是否有效
    fun isLoggable(level: Level): Boolean {
        return this.level <= level
    }

    companion object {
        // 日志输出已关闭，消息被丢弃
        @JvmStatic
        fun log(level: Level, msg: String) {
        }
    }
}

package app.log

class LogLevelGuard {
    @JvmField
    val level: LogLevel = LogLevel.NONE

    // 检查日志级别是否有效
    fun isLoggable(level: LogLevel): Boolean {
        // True when the requested level is at or above this guard's threshold.
        return this.level <= level
    }

    companion object {
        // 日志输出已关闭，消息被丢弃
        @JvmStatic
        fun log(level: LogLevel, msg: String) {
        }
    }
}

package app.util

/**
 * 轻量级异常类
 *
 * 在轻量级模式下，跳过堆栈填充。
 */
class LightweightException : Throwable {
    val mode: Int

    /**
     * @param message 异常消息
     * @param mode 0: 轻量级模式 其他值: 完整堆栈模式
     */
    constructor(message: String?, mode: Int) : super(message) {
        this.mode = mode
        // 父类构造期间 mode 尚未赋值，完整模式需在此补填堆栈
        if (mode != 0) {
            fillInStackTrace()
        }
    }

    /**
     * Throwable's constructor calls this before mode is assigned, so mode is still 0 and no trace
     * is captured. Full mode depends on the second call in the constructor.
     */
    @Synchronized
    override fun fillInStackTrace(): Throwable {
        return if (mode == 0) {
            // 轻量级模式：不填充堆栈
            this
        } else {
            // 完整模式：调用父类方法填充堆栈
            super.fillInStackTrace()
        }
    }
}

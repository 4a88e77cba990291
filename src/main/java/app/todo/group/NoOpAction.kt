/*
 * Provides four shared no-argument actions, indexed 0 to 3, whose invoke does nothing for any
 * index.
 */
package app.todo.group

/**
 * 空操作函数
 */
class NoOpAction(val index: Int) : () -> Unit {
    companion object {
        val first = NoOpAction(0)
        val second = NoOpAction(1)
        val third = NoOpAction(2)
        val fourth = NoOpAction(3)
    }
    
    override fun invoke() {
        when (index) {
            0 -> {}
            1 -> {}
            2 -> {}
            else -> {}
        }
    }
}

/*
 * Placeholder screen that sets a stock list-item layout and finishes in onCreate, so it closes as
 * soon as it opens; onDestroy then clears any decor-view animation and logs a failure instead of
 * throwing.
 */
package com.seltalix.app.ui.todo

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * 占位页：打开后立即关闭。
 */
class TodoCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(android.R.layout.simple_list_item_1)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理视图动画
        try {
            window.decorView.clearAnimation()
        } catch (e: Exception) {
            Log.e("TodoCenterActivity", "清理资源失败", e)
        }
    }
}

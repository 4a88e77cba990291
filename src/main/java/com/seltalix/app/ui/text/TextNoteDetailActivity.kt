/*
 * Sets a stock list-item layout and then finishes itself at once in onCreate. onDestroy clears any
 * animation on the window's decor view and logs any failure.
 */
package com.seltalix.app.ui.text

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * 文本笔记详情页面
 */
class TextNoteDetailActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(android.R.layout.simple_list_item_1)
        
        finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        try {
            // 清理资源
            window.decorView.clearAnimation()
        } catch (e: Exception) {
            Log.e("TextNoteDetailActivity", "清理资源失败", e)
        }
    }
}

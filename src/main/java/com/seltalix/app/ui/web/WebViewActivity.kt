/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, with the "title"
 * extra on the toolbar. onCreate checks the URL first and finishes early when it is blank;
 * otherwise it sets up the toolbar, the WebView settings and clients, then loads the page. The
 * system back button and the toolbar's up arrow follow one rule: go back through WebView history
 * while possible, otherwise close. Overriding finish() clears that history before closing.
 */
package com.seltalix.app.ui.web

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.webclient.AppWebChromeClient
import app.ui.webclient.AppWebViewClient
import com.seltalix.app.databinding.ActivityWebViewBinding

class WebViewActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreate before any path can reach finish(), which reads it.
     */
    lateinit var binding : ActivityWebViewBinding

    val logTag = "WebViewActivity"

    override fun finish() {
        // 清理WebView历史记录
        binding.webView.clearHistory()
        super.finish()
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras become empty strings, so a null URL falls into the same blank check
        // below.
        val urlRaw = intent.getStringExtra("url").orEmpty()
        val titleRaw = intent.getStringExtra("title").orEmpty()

        if (urlRaw.isBlank()) {
            Log.e(logTag, "URL为空，无法加载")
            Toast.makeText(this, "协议地址无效", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.toolbar.title = titleRaw
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        binding.toolbar.setNavigationOnClickListener {
            if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
        }

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            setSupportZoom(true)
        }

        binding.webView.webViewClient = AppWebViewClient(3, this)
        binding.webView.webChromeClient = AppWebChromeClient(this, 1)

        // 加载前先隐藏WebView
        binding.webView.visibility = View.INVISIBLE
        binding.webView.loadUrl(urlRaw)
    }
}

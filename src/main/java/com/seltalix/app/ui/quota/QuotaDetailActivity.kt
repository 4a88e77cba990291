/*
 * Shows the signed-in user's quota usage logs in a paged list and fetches the next page as the
 * user scrolls near the end. onCreate reports the visit, wires the toolbar and the list, then
 * requests the first page. loadQuotaLogs is the single fetch path. It is guarded by isLoading and
 * hasMore, checks the session and a numeric user id, then hands the request to
 * QuotaLogsPageLoader. page, hasMore and isLoading form the paging state that the loader advances.
 */
package com.seltalix.app.ui.quota

import app.auth.EventReporter
import app.quota.SecurePreferences
import app.quota.ui.QuotaLogsPageLoader
import app.todo.group.FolderListAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.databinding.ActivityQuotaDetailBinding
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.QuotaUsageLogResponse
import com.seltalix.app.ui.profile.UserViewModel

/**
 * 配额明细页面
 */
class QuotaDetailActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityQuotaDetailBinding
    private val viewModel: UserViewModel by inject()
    private val userSession: SecurePreferences by inject()
    private val logger: EventReporter by inject()
    internal val apiService: QuickNoteApiService by inject()
    internal lateinit var adapter: FolderListAdapter

    /**
     * Set before a request starts, so neither the scroll trigger nor a direct call can start a
     * second request at the same time.
     */
    internal var isLoading = false
    internal var page = 1
    internal val PAGE_SIZE = 20
    /**
     * Once false, loadQuotaLogs returns at once and the scroll listener stops checking positions.
     */
    var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuotaDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        logger.track("点击配额明细", "QuotaDetailActivity", userId = userSession.getUserId())
        // 设置Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Tapping a log shows its remark in a dialog. A null remark gives an empty message.
        adapter = FolderListAdapter(2) { text: QuotaUsageLogResponse ->
            AlertDialog.Builder(this)
                .setMessage(text.remark ?: "")
                .setPositiveButton("确定", null)
                .show()
        }
        val layoutManager = LinearLayoutManager(this)
        binding.rvQuotaLogs.layoutManager = layoutManager
        binding.rvQuotaLogs.adapter = adapter

        binding.rvQuotaLogs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count. For example, visible 10 + first 6 = 16 >= 20 - 5,
                // so a load starts five items before the end.
                if (dy > 0 && hasMore) {
                    val visible = layoutManager.childCount
                    val total = layoutManager.itemCount
                    val first = layoutManager.findFirstVisibleItemPosition()
                    if (visible + first >= total - 5 && !isLoading) {
                        loadQuotaLogs()
                    }
                }
            }
        })

        loadQuotaLogs()
    }

    /**
     * 加载配额明细
     */
    fun loadQuotaLogs() {
        if (isLoading || !hasMore) return

        // Without a session the page closes instead of loading.
        if (!userSession.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // A missing or non-numeric id, such as "abc", makes toLongOrNull return null, which shows
        // a toast and closes the page.
        val userId = userSession.getUserId()?.toLongOrNull() ?: run {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Set before the coroutine launches, so scroll events that arrive in between are ignored.
        isLoading = true
        binding.pbLoading.visibility = View.VISIBLE

        // lifecycleScope cancels this work when the activity is destroyed, and running on Main
        // lets the loader update views directly.
        lifecycleScope.launch(Dispatchers.Main) {
            // Shows the page, moves the paging on and clears the loading state on every outcome.
            QuotaLogsPageLoader(this@QuotaDetailActivity, userId).load()
        }
    }
}

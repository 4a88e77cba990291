package com.seltalix.app.ui.quota

import adapter.todoAdapter
import analytics.TodoAnalytics
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.databinding.ActivityQuotaDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import session.UserSession

/**
 * 配额明细页面
 */
class QuotaDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityQuotaDetailBinding
    private val viewModel: UserViewModel by inject()
    private val userSession: UserSession by inject()
    private val logger: TodoAnalytics by inject()
    private lateinit var adapter: todoAdapter

    private var isLoading = false
    /**
     * Pages are 1-based. The page advances only after a successful response, so an error or
     * exception retries the same page.
     */
    private var page = 1
    private val PAGE_SIZE = 20
    /**
     * Once false, loadQuotaLogs returns immediately and no further pages are requested.
     */
    var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuotaDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        logger.track("点击配额明细", "QuotaDetailActivity", userId = userSession.userId)
        // 设置Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = todoAdapter{ text ->
            AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton("确定", null)
                .show()
        }
        val layoutManager = LinearLayoutManager(this)
        binding.rvQuotaLogs.layoutManager = layoutManager
        binding.rvQuotaLogs.adapter = adapter

        binding.rvQuotaLogs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a load.
                if (dy > 0 && hasMore) {
                    val visible = layoutManager.childCount
                    val total = layoutManager.itemCount
                    val first = layoutManager.findFirstVisibleItemPosition()
                    // Loads about five items before the end. For example, with 20 items and 8
                    // visible from position 7, 7 + 8 = 15 >= 15 triggers the next page.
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
        // Keeps scroll callbacks from starting overlapping requests that would append the same
        // page twice.
        if (isLoading || !hasMore) return

        if (!userSession.isLoggedIn) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // A null or non-numeric user id closes the page instead of requesting logs.
        val userId = userSession.userId?.toLongOrNull() ?: run {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Set before the coroutine starts, so scroll events during the request are ignored.
        isLoading = true
        binding.pbLoading.visibility = View.VISIBLE

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val repository = QuotaRepositoryImpl(
                    api = ApiConfig.quotaApi,
                    database = AppDatabase.getDatabase(this@QuotaDetailActivity),
                    secPref = get()
                )

                val result = repository.getLogs(userId.toInt(), page, PAGE_SIZE)
                when (result) {
                    is ApiResult.Success -> {
                        // Null data ends the request without changing page or hasMore. The finally
                        // block still clears the loading state.
                        val response = result.data ?: return@launch

                        val logs = response.records

                        // Only an empty first page is treated as "no data". An empty later page
                        // falls through and lets the pagination info decide.
                        if (logs.isEmpty() && page == 1) {
                            binding.tvNoMore.visibility = View.VISIBLE
                            hasMore = false
                        } else {
                            if (logs.isNotEmpty()) {
                                adapter.appendList(logs)
                                adapter.notifyDataSetChanged()
                            }

                            // 更新分页状态
                            val paginationData = response.pagination
                            if (paginationData != null) {
                                hasMore = paginationData.hasMore
                                if (!hasMore) {
                                    binding.tvNoMore.visibility = View.VISIBLE
                                }
                            } else {
                                // Without pagination info, a full page means more may exist. For
                                // example, 20 records keep paging, while 13 stop it.
                                hasMore = logs.size >= PAGE_SIZE
                                if (logs.size < PAGE_SIZE) {
                                    binding.tvNoMore.visibility = View.VISIBLE
                                }
                            }

                            page++
                        }
                    }
                    is ApiResult.Error -> {
                        Toast.makeText(
                            this@QuotaDetailActivity,
                            result.msg ?: "加载失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is ApiResult.Loading -> {
                        // 加载中已在外部显示
                    }
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@QuotaDetailActivity,
                    "加载失败: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // Runs on success, error, early return and exception alike, so the next load is
                // never blocked.
                isLoading = false
                binding.pbLoading.visibility = View.GONE
            }
        }
    }
}

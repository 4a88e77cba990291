/*
 * Shows a settings screen with a single switch for syncing document files, and keeps that switch
 * in step with local preferences and, for logged-in users, with the server. onCreate binds the
 * views, reads the state, attaches a checked-change handler and then loads the value. The value
 * comes from the API when logged in, or from local preferences otherwise. onSyncToggled stores a
 * new state locally first and then saves it remotely if logged in. While isUpdating is true,
 * onSyncToggled returns early, so values that onCreate sets in code are not written back.
 */
package com.seltalix.app.ui.sync

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.quota.SecurePreferences
import views.ViewLookup
import com.seltalix.app.databinding.ActivitySyncSettingsBinding
import com.seltalix.app.data.api.getSyncDocumentFiles
import app.sync.saveSyncSettingsCoroutine
import app.sync2.CheckedChangeHandler
import androidx.core.content.ContextCompat

/**
 * 同步设置页面
 * 管理文档文件的同步开关
 */
class SyncSettingsActivity : AppCompatActivity() {

    /**
     * Built by hand in onCreate rather than through the generated inflate helper, so any access
     * before onCreate throws.
     */
    internal lateinit var binding: ActivitySyncSettingsBinding
    private lateinit var prefs: SharedPreferences

    internal val apiService: QuickNoteApiService by inject()

    // 防止在加载期间触发开关事件
    internal var isUpdating = false
    /**
     * Set to true only while onCreate applies the locally stored value to the switch.
     */
    internal var ignoreChanges = false  // 辅助标志，用于在代码设置开关状态时忽略事件
    /**
     * Reassigned every time onCreate sets the switch, so it matches the last value applied in
     * code.
     */
    internal var syncEnabled = false  // 会话级别的同步开关状态记录

    // 登录状态检查
    internal val syncChecker: SecurePreferences by inject()

    companion object {
        // The same file and key are read in onCreate and written in both onCreate and
        // onSyncToggled, so the local copy always lives in one place.
        private const val PREFS_NAME = "sync_settings"
        private const val SYNC_DOCUMENT_FILES_KEY = "sync_document_files"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化布局，缺少必需视图时抛出异常
        val view = layoutInflater.inflate(R.layout.activity_sync_settings, null, false)
        // Each lookup sets missingId before it runs, so the failure message names the first view
        // that is absent. For example, if the toolbar lookup returns null, missingId is
        // R.id.toolbar and the later lookups never run.
        binding = run {
            var missingId = R.id.card_sync_document
            val cardSyncDocument = ViewLookup.findChildViewById(R.id.card_sync_document, view) as CardView?
            if (cardSyncDocument != null) {
                missingId = R.id.loading_overlay
                val loadingOverlay = ViewLookup.findChildViewById(R.id.loading_overlay, view) as FrameLayout?
                if (loadingOverlay != null) {
                    missingId = R.id.switch_sync_document_files
                    val switchSyncDocumentFiles =
                        ViewLookup.findChildViewById(R.id.switch_sync_document_files, view) as SwitchMaterial?
                    if (switchSyncDocumentFiles != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewLookup.findChildViewById(R.id.toolbar, view) as MaterialToolbar?
                        if (toolbar != null) {
                            missingId = R.id.tv_sync_document_status
                            val tvSyncDocumentStatus =
                                ViewLookup.findChildViewById(R.id.tv_sync_document_status, view) as TextView?
                            if (tvSyncDocumentStatus != null) {
                                return@run ActivitySyncSettingsBinding(
                                    view as ConstraintLayout, cardSyncDocument, loadingOverlay,
                                    switchSyncDocumentFiles, toolbar, tvSyncDocumentStatus
                                )
                            }
                        }
                    }
                }
            }
            // Reached only when one of the five lookups returned null, since the full binding
            // returns from run.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(binding.root)

        // Must be assigned before the switch listener is attached, because onSyncToggled writes to
        // prefs.
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // 设置工具栏
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show() // 确保工具栏显示
        (binding.toolbar as MaterialToolbar).setNavigationOnClickListener {
            finish()
        }

        // 记录开关初始状态
        syncEnabled = (binding.switchSyncDocumentFiles as SwitchMaterial).isChecked

        // 设置开关监听器
        (binding.switchSyncDocumentFiles as SwitchMaterial).setOnCheckedChangeListener(CheckedChangeHandler(this, 1))

        // 立即更新状态显示
        (binding.tvSyncDocumentStatus as TextView).text = if ((binding.switchSyncDocumentFiles as SwitchMaterial).isChecked) "开" else "关"

        // 已登录时从云端加载同步设置
        if (syncChecker.isLoggedIn()) {
            // Runs on lifecycleScope, so the fetch is cancelled if the activity is destroyed
            // before it finishes.
            lifecycleScope.launch {
                // Disables the switch while the fetch runs, so the user cannot toggle it halfway
                // through.
                setLoadingState(true)

                // There is no catch here, but the finally block still hides the overlay and
                // re-enables the switch whether the fetch returns or throws.
                try {
                    val enabled = apiService.getSyncDocumentFiles()
                    // The listener records the fetched value (an "on" goes through the membership
                    // check first), and onSyncToggled returns early, so it is not written back here.
                    isUpdating = true
                    (binding.switchSyncDocumentFiles as SwitchMaterial).isChecked = enabled
                    syncEnabled = enabled
                    // Cleared only after syncEnabled is updated, so the whole programmatic change
                    // counts as in progress.
                    isUpdating = false
                    // Caches the server value locally, so a later logged-out launch shows the last
                    // value fetched from the cloud.
                    prefs.edit().putBoolean(SYNC_DOCUMENT_FILES_KEY, enabled).apply()
                    // Colours and the status text follow the fetched value, not the default
                    // recorded earlier.
                    updateSwitchColors(binding.switchSyncDocumentFiles as SwitchMaterial, enabled)
                } finally {
                    setLoadingState(false)
                }
            }
        } else {
            // 使用本地设置，但确保默认为关闭状态
            val localSettings = prefs.getBoolean(SYNC_DOCUMENT_FILES_KEY, false)
            // The default is false, so a missing entry shows the switch as off.
            ignoreChanges = true
            (binding.switchSyncDocumentFiles as SwitchMaterial).isChecked = localSettings
            syncEnabled = localSettings
            ignoreChanges = false

            // 更新开关颜色
            updateSwitchColors(binding.switchSyncDocumentFiles as SwitchMaterial, localSettings)
        }
    }

    /**
     * 处理同步开关状态变化
     */
    fun onSyncToggled(isChecked: Boolean) {
        // 如果正在更新则不处理事件
        if (isUpdating) return

        // 立即保存本地设置
        prefs.edit().putBoolean(SYNC_DOCUMENT_FILES_KEY, isChecked).apply()

        // 如果已经登录，则异步调用API保存设置
        if (syncChecker.isLoggedIn()) {
            // The local write above has already happened, so the remote save only adds to it. Like
            // the fetch, it is cancelled if the activity is destroyed.
            lifecycleScope.launch {
                saveSyncSettingsCoroutine(isChecked)
            }
        }
    }

    /**
     * 设置加载状态
     */
    internal fun setLoadingState(isLoading: Boolean) {
        // 显示或隐藏加载进度
        (binding.loadingOverlay as FrameLayout).visibility = if (isLoading) View.VISIBLE else View.GONE

        // 控制开关状态
        (binding.switchSyncDocumentFiles as SwitchMaterial).isEnabled = !isLoading
    }

    /**
     * 更新开关颜色
     */
    fun updateSwitchColors(switch: SwitchMaterial, isChecked: Boolean) {
        // On, both thumb and track use primary_blue. Off, the thumb uses text_hint and the track
        // uses divider_color.
        if (isChecked) {
            // 开启状态 - 使用主色
            switch.thumbTintList = ContextCompat.getColorStateList(this, R.color.primary_blue)
            switch.trackTintList = ContextCompat.getColorStateList(this, R.color.primary_blue)
        } else {
            // 关闭状态 - 使用灰色
            switch.thumbTintList = ContextCompat.getColorStateList(this, R.color.text_hint)
            switch.trackTintList = ContextCompat.getColorStateList(this, R.color.divider_color)
        }

        // 同步更新状态文本
        if (switch.id == R.id.switch_sync_document_files) {
            (binding.tvSyncDocumentStatus as TextView).text = if (isChecked) "开" else "关"
        }
    }
}

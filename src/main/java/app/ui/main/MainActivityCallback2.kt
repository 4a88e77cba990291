/*
 * Runs one of several small actions on the main activity, chosen by the integer given at
 * construction, each time the instance is invoked as a no-argument function. Consent handling must
 * keep its order: save the flag, start the application once, launch config loading in the
 * background, then initialize the activity.
 */
package app.ui.main

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import com.seltalix.app.SeltaLixApplication
import app.consent.dialog.PermissionGuideDialog
import app.consent.dialog.PermissionType
import app.remoteconfig.ConfigManager
import app.remoteconfig.PrivateConfigLoader
import app.remoteconfig.SecureConfigLoader
import com.seltalix.app.ui.MainActivity
import app.viewmodel.NoteFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 各类小型回调,按 actionId 选择目标动作.
 */
internal class MainActivityCallback2(
    private val activity: MainActivity,
    private val actionId: Int
) : () -> Unit {

    override fun invoke() {
        // Ids 0 to 4 select an action; any other value, such as 5 or -1, reaches the else branch
        // that ends the process.
        when (actionId) {
            0 -> Handler(Looper.getMainLooper()).post(MainActionRunnable(activity, 8))
            // A null filter value falls back to showing all notes.
            1 -> activity.openKnowledgeBase(activity.viewModel.noteFilter.value ?: NoteFilter.ALL)
            2 -> {
                activity.pendingTodo?.let {
                    activity.showReminderDialog(it)
                    activity.pendingTodo = null
                }
            }
            3 -> {
                activity.pendingTodo = null
                PermissionGuideDialog(activity, PermissionType.CALENDAR, null).show()
            }
            4 -> {
                activity.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("has_consent", true)
                    .apply()
                // 1. Glide 与业务服务初始化(仅在尚未初始化时)
                val application = activity.application as? SeltaLixApplication
                // startupStarted keeps startup from repeating when the application has already
                // begun; initServices still runs even if initAndStart threw, since that exception
                // is only logged.
                if (application != null && !application.startupStarted) {
                    try {
                        application.initAndStart()
                    } catch (e: Exception) {
                        Log.e("MainActivity", "应用启动初始化失败", e)
                    }
                    // 2. 业务服务初始化
                    application.initServices()
                }
                // 3. 远程配置加载
                try {
                    val deps = DependencyResolver(activity, 0)
                    // The lazy delegate defers resolving the config manager until the coroutine
                    // first reads it, so resolution runs on an IO thread and its failures land in
                    // the inner catch.
                    val configManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { deps() as ConfigManager }
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            SecureConfigLoader(false, configManager).load()
                            PrivateConfigLoader(configManager).load()
                        } catch (e: Exception) {
                            Log.e("MainActivity", "配置服务器获取任务启动失败", e)
                        }
                    }
                } catch (e: Exception) {
                    // Catches failures only while building the resolver or launching the
                    // coroutine; the activity is initialized below without waiting for config
                    // loading to finish.
                    Log.e("MainActivity", "配置服务器获取任务启动失败", e)
                }
                // 隐私同意后才初始化主界面
                activity.initializeActivity()
            }
            else -> {
                activity.finish()
                Process.killProcess(Process.myPid())
            }
        }
    }
}

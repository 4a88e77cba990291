/*
 * Holds the personal center page's user, auth, loading, error, logout and refresh state in
 * MutableLiveData fields, most exposed through read-only LiveData views, and resolves its
 * collaborators lazily from Koin. User info loading is handed to UserInfoLoadTask and local data
 * wiping to ClearLocalDataLambda, each given this instance. Logout first submits any abnormal
 * document usage and aborts with an error if that fails. It then clears quota state, local data,
 * SharedPreferences files, the session and the LiveData in a fixed order before signalling
 * completion. If an unexpected exception occurs, it still attempts a forced local cleanup.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.User
import com.seltalix.app.data.repository.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// 个人中心页面所需的用户档案与状态管理 ViewModel
class PersonalCenterViewModel(application: Application) : AndroidViewModel(application), KoinComponent {
    
    // 当前展示的用户档案
    internal val userInfo = MutableLiveData<User?>()
    /**
     * Pages observe this read-only view, while the internal field lets other classes in this
     * module write the value.
     */
    val userInfoData: LiveData<User?> = userInfo
    
    // 当前的认证信息
    private val authInfo = MutableLiveData<User?>()
    val authInfoData: LiveData<User?> = authInfo

    // 加载状态
    internal val isLoading = MutableLiveData<Boolean>()

    // 向页面反馈错误提示的通道
    internal val errorMessage = MutableLiveData<String?>()
    val errorMessageData: LiveData<String?> = errorMessage
    
    // 通知页面完成退出清理的状态标记
    private val logoutComplete = MutableLiveData<Boolean>()
    val logoutCompleteData: LiveData<Boolean> = logoutComplete
    
    // 页面刷新标志
    private val needRefresh = MutableLiveData<Boolean>()
    val needRefreshData: LiveData<Boolean> = needRefresh

    /**
     * The injection resolves on first access; logout also reads this manager's prefs directly.
     */
    val dataManager by inject<QuotaManager>()                        // Koin延迟注入：配额与用量管理器
    private val prefs by inject<SecurePreferences>()                      // Koin延迟注入：SecurePreferences
    private val sessionManager by inject<SecurePreferences>()              // Koin延迟注入：会话管理器
    private val authRepository by inject<AuthRepository>()                   // Koin延迟注入：认证仓库
    internal val apiService by inject<QuickNoteApiService>()

    /** 加载用户信息 */
    fun loadUserInfo() {
        // Runs in viewModelScope, so the task is cancelled along with the ViewModel.
        viewModelScope.launch { UserInfoLoadTask(this@PersonalCenterViewModel).run() }
    }

    /** 清除页面刷新标志 */
    fun clearRefreshFlag() {
        needRefresh.value = false
    }

    /**
     * 清除SharedPreferences缓存
     * 包括主控制器和各子控制器的SharedPreferences
     */
    private fun clearSharedPreferences() {
        // Every clear shares one try block, so an exception at any file skips the remaining files.
        // Mode 0 is MODE_PRIVATE. Each clear().apply() empties the in-memory map at once and
        // writes to disk asynchronously.
        try {
            val context = getApplication<Application>()
            
            // 清除配额缓存
            dataManager.clearStoredQuota()
            
            // 清除主控制器SharedPreferences
            val mainViewModelPrefs = context.getSharedPreferences("main_view_model", 0)
            mainViewModelPrefs.edit().clear().apply()
            
            // 清除刷新标志缓存
            val refreshFlagsPrefs = context.getSharedPreferences("refresh_flags", 0)
            refreshFlagsPrefs.edit().clear().apply()
            
            // 清除内容同步标志缓存
            val contentSyncFlagsPrefs = context.getSharedPreferences("content_sync_flags", 0)
            contentSyncFlagsPrefs.edit().clear().apply()
            
            // 清除配额刷新标志缓存
            val quotaRefreshFlagsPrefs = context.getSharedPreferences("quota_refresh_flags", 0)
            quotaRefreshFlagsPrefs.edit().clear().apply()
            // 清除异常同步状态
            val abnormalSyncPrefs = context.getSharedPreferences("abnormal_sync_status", 0)
            abnormalSyncPrefs.edit().clear().apply()
        } catch (e: Exception) {
            // The failure is only logged, and logout carries on with the next step.
            Log.e("PersonalCenterViewModel", "清除SharedPreferences缓存失败", e)
        }
    }
    
    /**
     * 清除ViewModel状态数据
     * 重置所有LiveData为初始状态
     */
    private fun clearViewModelState() {
        try {
            val context = getApplication<Application>()
            
            // 重置用户基础信息缓存
            userInfo.value = null

            // 清理登录状态
            authInfo.value = null
            
            // 重置加载状态
            isLoading.value = false
            
            // 清除错误消息
            errorMessage.value = ""
            
            // 重置退出完成标志
            logoutComplete.value = false
            
            // 通知主控制器清理缓存
            val logoutFlagsPrefs = context.getSharedPreferences("logout_flags", 0)
            // logout_flags is not among the files that clearSharedPreferences wipes, so this flag
            // survives the logout cleanup that runs before it.
            logoutFlagsPrefs.edit().putBoolean("should_clear_main_viewmodel", true).apply()
        } catch (e: Exception) {
            Log.e("PersonalCenterViewModel", "清除ViewModel状态失败", e)
        }
    }
    
    /**
     * Cancelling the scope stops any logout or load coroutine that is still running.
     */
    override fun onCleared() {
        // 取消所有协程
        viewModelScope.cancel()
    }
    
    /**
     * 执行用户登出操作
     * 触发登出请求并清除本地用户数据
     */
    // 注销流程要求远端和本地缓存均被清理
    fun logout() {
        // viewModelScope runs on the main dispatcher, which is why the LiveData fields can be set
        // through .value here.
        viewModelScope.launch {
            try {
                // 读取当前的异常使用量
                val currentAbnormalVoiceUsed = dataManager.prefs.getLong("abnormal_voice_used", 0L)
                // Only the document count decides whether a sync happens. For example, 3 sends
                // logout(null, 3) and then resets the usage, while 0 skips straight to the local
                // cleanup.
                val currentAbnormalDocumentUsed = dataManager.prefs.getInt("abnormal_document_used", 0)
                
                // 只有在有异常文档配额时才提交
                if (currentAbnormalDocumentUsed > 0) {
                    try {
                        // 同步异常配额
                        authRepository.logout(
                            null,
                            currentAbnormalDocumentUsed.takeIf { currentAbnormalDocumentUsed > 0 }
                        )
                        
                        // 异常配额同步成功后，清除DataManager中的异常使用量
                        dataManager.resetNormalAndAbnormalUsage()
                    } catch (e: Exception) {
                        Log.e("PersonalCenterViewModel", "异常配额同步失败", e)
                        // 同步失败时中止登出流程并提示用户
                        errorMessage.value = "系统异常，请稍后重试"
                        // Returning here skips every local clear and logoutComplete, so the user
                        // stays logged in and sees only the error. This inner catch also keeps the
                        // sync failure away from the forced cleanup below.
                        return@launch
                    }
                }
                
                // 第一步：通知配额管理器登出
                dataManager.logout()

                // 清除配额管理器的本地数据（内部切换到IO线程）
                dataManager.resetLocalUsage()
                
                // 第二步：在IO线程清除本地数据
                withContext(Dispatchers.IO) {
                    // Runs on the IO dispatcher; execution resumes on the main thread once the
                    // block finishes.
                    ClearLocalDataLambda(this@PersonalCenterViewModel).invokeSuspend()
                }
                
                // 第三步：在主线程清除SharedPreferences缓存
                clearSharedPreferences()
                
                // 第四步：清除应用SharedPreferences
                val appPrefs = UserInfoCache.getInstance(getApplication())
                // Empties every key in the UserInfoCache preferences.
                appPrefs.prefs.edit().clear().apply()
                
                // 第五步：清除SessionManager中的会话（先于下一步，页面收到空用户时已是未登录）
                sessionManager.clearSession()
                
                // 第六步：清除ViewModel状态数据
                clearViewModelState()
                
                // 第七步：通知页面退出完成
                logoutComplete.value = true
                
            } catch (e: Exception) {
                // 记录整个登出流程的异常
                Log.e("PersonalCenterViewModel", "退出登录流程异常", e)
                // 即使登出接口失败，也要清除本地数据
                try {
                    // Exceptions from the quota calls, the local clear, UserInfoCache or
                    // clearSession land here. The forced path repeats logout and the local clear,
                    // but not resetLocalUsage.
                    dataManager.logout()
                    withContext(Dispatchers.IO) {
                        ClearLocalDataLambda(this@PersonalCenterViewModel).invokeSuspend()
                    }
                } catch (e2: Exception) {
                    Log.e("PersonalCenterViewModel", "强制清除本地数据失败", e2)
                    // 即使清除失败，也显示登出完成
                    logoutComplete.value = true
                    // Completion is signalled without the preference, session and state clearing
                    // below.
                    return@launch
                }
                // 在主线程清除缓存
                try {
                    // These steps share one try block, so a failure stops the ones after it, yet
                    // completion is still signalled below.
                    clearSharedPreferences()
                    
                    // 清除应用SharedPreferences
                    val appPrefs = UserInfoCache.getInstance(getApplication())
                    appPrefs.prefs.edit().clear().apply()
                    
                    // 清除SessionManager中的会话
                    sessionManager.clearSession()
                    
                    // 清除ViewModel状态数据
                    clearViewModelState()
                } catch (e: Exception) {
                    Log.e("PersonalCenterViewModel", "强制清除本地数据失败", e)
                }
                // Reached whether or not the cleanup block succeeded.
                logoutComplete.value = true
            }
        }
    }
}

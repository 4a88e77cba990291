/*
 * Holds login-screen state as LiveData and runs login and send-code work in viewModelScope,
 * resolving its collaborators from Koin only when first used. sendCodeAction and countdownAction
 * write through the public MutableLiveData getters. The countdown coroutine is kept in authJob so
 * that a resend or onCleared can cancel it. The clear methods reset quota storage, several named
 * preference files and the screen's own state, and each logs a failure rather than throwing it.
 */
package app.login2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.quota.QuotaManager
import app.quota.SecurePreferences
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.repository.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import androidx.lifecycle.viewModelScope

class LoginViewModel(application: Application) : AndroidViewModel(application), KoinComponent {
    /**
     * Each lazy resolves its instance from Koin only when its value is first read, so creating the
     * ViewModel does not touch the container.
     */
    internal val authRepositoryLazy = lazy {
        get<AuthRepository>()
    }
    internal val cacheRepositoryLazy = lazy {
        get<SecurePreferences>()
    }
    private val preferencesLazy = lazy {
        get<SharedPreferences>()
    }
    private val databaseLazy = lazy {
        get<QuotaManager>()
    }
    internal val sessionStoreLazy = lazy {
        get<QuickNoteApiService>()
    }
    
    /**
     * Holds the countdown job started by sendCodeAction, which cancels the previous job before
     * replacing it so that resends do not stack countdowns.
     */
    internal var authJob: Job? = null

    private val _loading = MutableLiveData<Boolean>()
    /**
     * The getters expose the mutable type, which lets the top-level action functions write state
     * directly.
     */
    val loading: MutableLiveData<Boolean> get() = _loading

    private val _countdown = MutableLiveData<Int>()
    val countdown: MutableLiveData<Int> get() = _countdown

    private val _resendEnabled = MutableLiveData<Boolean>()
    val resendEnabled: MutableLiveData<Boolean> get() = _resendEnabled

    private val _error = MutableLiveData<String?>()
    val errorMessage: MutableLiveData<String?> get() = _error

    private val _loginSuccess = MutableLiveData<Boolean?>()
    fun getLoginSuccess(): MutableLiveData<Boolean?> = _loginSuccess

    /** Observed by CodeLoginActivity for the send-code button; the countdown's observer is what sets the button. */
    val canSendCode = MutableLiveData<Boolean>()

    fun submitLogin(accessToken: String, accessCode: String, phoneNumber: String) {
        this.viewModelScope.launch {
            loginWithYidunCoroutine(accessToken, accessCode, phoneNumber)
        }
    }

    fun sendCode(phone: String) {
        viewModelScope.launch {
            sendCodeAction(this@LoginViewModel, phone)
        }
    }

    
    
    /**
     * Runs on the IO dispatcher; any exception is logged and swallowed so the caller carries on.
     */
    internal suspend fun clearLocalDatabase() {
        try {
            withContext(Dispatchers.IO) {
                database.clearStoredQuota()
            }
        } catch (e: Exception) {
            android.util.Log.e("LoginViewModel", "清除本地数据库失败", e)
        }
    }
    
    
    /**
     * Unlike clearLocalDatabase, this runs clearStoredQuota on the calling thread. apply() clears
     * each file in memory at once but writes it to disk later. An exception skips the files not
     * yet cleared.
     */
    internal fun clearSharedPreferences() {
        try {
            val context = getApplication<Application>()
            database.clearStoredQuota()
            
            
            val mainViewModelPrefs = context.getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
            mainViewModelPrefs.edit().clear().apply()
            
            
            val refreshPrefs = context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            refreshPrefs.edit().clear().apply()
            
            val syncPrefs = context.getSharedPreferences("content_sync_flags", Context.MODE_PRIVATE)
            syncPrefs.edit().clear().apply()
            
            val quotaPrefs = context.getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE)
            quotaPrefs.edit().clear().apply()
            
            val abnormalPrefs = context.getSharedPreferences("abnormal_sync_status", Context.MODE_PRIVATE)
            abnormalPrefs.edit().clear().apply()
            
            
        } catch (e: Exception) {
            android.util.Log.e("LoginViewModel", "清除SharedPreferences缓存失败", e)
        }
    }
    
    
    /**
     * setValue must run on the main thread. The error is reset to an empty string, not null, and
     * the should_clear_main_viewmodel flag is only written here.
     */
    internal fun clearViewModelState() {
        try {
            val context = getApplication<Application>()
            _loading.setValue(false)
            _error.setValue("")
            _resendEnabled.setValue(false)
            
            
            val logoutPrefs = context.getSharedPreferences("logout_flags", Context.MODE_PRIVATE)
            logoutPrefs.edit()
                .putBoolean("should_clear_main_viewmodel", true)
                .apply()
        } catch (e: Exception) {
            android.util.Log.e("LoginViewModel", "清除ViewModel状态失败", e)
        }
    }
    
    
    /**
     * Reading any of these triggers Koin resolution through the matching lazy.
     */
    internal val authRepository: AuthRepository get() = authRepositoryLazy.value as AuthRepository
    internal val cacheRepository: SecurePreferences get() = cacheRepositoryLazy.value as SecurePreferences
    val database: QuotaManager get() = databaseLazy.value as QuotaManager
    
    
    
    /**
     * Cancels the countdown; the framework cancels viewModelScope separately.
     */
    override fun onCleared() {
        authJob?.cancel()
    }
}

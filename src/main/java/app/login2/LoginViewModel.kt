package app.login2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.quota.QuotaManager
import app.quota.SecurePreferences
import com.seltalix.app.data.repository.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import androidx.lifecycle.viewModelScope

/**
 * Dependencies come from Koin through lazy holders, so each is resolved only when first used, not
 * when the view model is built.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application), KoinComponent {
    private val authRepositoryLazy = lazy {
        get<AuthRepository>()
    }
    private val cacheRepositoryLazy = lazy {
        get<SecurePreferences>()
    }
    private val preferencesLazy = lazy {
        get<SharedPreferences>()
    }
    private val databaseLazy = lazy {
        get<QuotaManager>()
    }
    private val sessionStoreLazy = lazy {
        get<SharedPreferencesSessionStore>()
    }
    
    /**
     * Holds the countdown coroutine. sendCodeAction cancels and replaces it, and onCleared cancels
     * it.
     */
    internal var authJob: Job? = null

    private val _loading = MutableLiveData<Boolean>()
    fun getLoading(): MutableLiveData<Boolean> = _loading

    private val _countdown = MutableLiveData<Int>()
    fun getCountdown(): MutableLiveData<Int> = _countdown

    private val _resendEnabled = MutableLiveData<Boolean>()
    fun getResendEnabled(): MutableLiveData<Boolean> = _resendEnabled

    private val _error = MutableLiveData<String?>()
    fun getError(): MutableLiveData<String?> = _error

    private val _loginSuccess = MutableLiveData<LoginState?>()
    fun getLoginSuccess(): MutableLiveData<LoginState?> = _loginSuccess
    fun submitLogin(accessToken: String, accessCode: String, phoneNumber: String) {
        this.viewModelScope.launch {
            loginWithYidunCoroutine(phoneNumber, accessToken, accessCode)
        }
    }

    
    
    /**
     * Runs on the IO dispatcher. A failure is logged and swallowed, so the login flow keeps going.
     */
    private suspend fun clearLocalDatabase() {
        try {
            withContext(Dispatchers.IO) {
                getDatabase().clearAllQuotaInfo()
            }
        } catch (e: Exception) {
            android.util.Log.e("LoginViewModel", "清除本地数据库失败", e)
        }
    }
    
    
    /**
     * Clears five preference files with asynchronous apply(). If one step throws, the later files
     * stay uncleared and the error is only logged.
     */
    private fun clearSharedPreferences() {
        try {
            val context = getApplication<Application>()
            getDatabase().clearAllQuotaInfo()
            
            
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
     * Sets should_clear_main_viewmodel in logout_flags, so another reader of that file sees that a
     * reset was requested.
     */
    private fun clearViewModelState() {
        try {
            val context = getApplication<Application>()
            _loading.i(false)
            _error.i("")
            _resendEnabled.i(false)
            
            
            val logoutPrefs = context.getSharedPreferences("logout_flags", Context.MODE_PRIVATE)
            logoutPrefs.edit()
                .putBoolean("should_clear_main_viewmodel", true)
                .apply()
        } catch (e: Exception) {
            android.util.Log.e("LoginViewModel", "清除ViewModel状态失败", e)
        }
    }
    
    
    internal fun getAuthRepository(): AuthRepository = authRepositoryLazy.value as AuthRepository
    private fun getCacheRepository(): SecurePreferences = cacheRepositoryLazy.value as SecurePreferences
    public fun getDatabase(): QuotaManager = databaseLazy.value as QuotaManager
    
    
    
    /**
     * Credentials are saved only after loginWithYidun returns without throwing. Any exception from
     * login, saving or the user refresh skips all later steps and goes to the catch.
     */
    private suspend fun loginWithYidunCoroutine(phone: String, token: String, accessCode: String) {
        try {
            
            val repository = getAuthRepository()
            
            
            repository.loginWithYidun(phone, token, accessCode)
            
            
            repository.saveCredentials(token, phone)
            
            
            clearSharedPreferences()
            clearViewModelState()
            
            
            delay(500)
            
            
            getQuotaInfoFromDatabase()
            
            
            val updatedUserInfo = repository.refreshUserInfo()
            
            runOnMainThread()
            
        } catch (e: Exception) {
            // LiveData values are set on the main dispatcher.
            withContext(Dispatchers.Main) {
                _error.i(null)
                _loginSuccess.i(null)
            }
        }
    }
    
    /**
     * Local quota data is wiped before it is read. Errors are logged and not rethrown.
     */
    private suspend fun getQuotaInfoFromDatabase() {
        withContext(Dispatchers.IO) {
            try {
                
                clearLocalDatabase()
                val allQuotaInfo = getDatabase().getAllQuotaInfo()
            } catch (e: Exception) {
                android.util.Log.e("LoginViewModel", "获取配额信息失败", e)
            }
        }
    }
    
    private suspend fun runOnMainThread() {
        withContext(Dispatchers.Main) {
            _loginSuccess.i(null)
        }
    }
    /**
     * Stops a running countdown when the view model is destroyed.
     */
    override fun onCleared() {
        authJob?.cancel()
    }
}

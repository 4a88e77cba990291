/*
 * Holds the state for a document question-and-answer screen: LiveData fields the UI observes, a
 * history loader, and two suspend helpers that call the note API after a high-risk moderation
 * result. The content-security limits come from the remote config cached in ConfigManager, or from
 * the locally stored config when nothing is cached. Without either, the check interval defaults to
 * 2 and the medium-risk threshold to 3. closeQaSession and reportContentSecurityAudit log every
 * failure and swallow it, so their callers continue whatever the server answers.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AliyunClient
import app.auth.ModerationResult
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.ContentSecurityAuditRequest
import com.seltalix.app.data.model.ContentSecurityConfig
import com.seltalix.app.data.model.QaHistoryItem
import kotlinx.coroutines.launch
import kotlin.collections.ArrayDeque
import org.koin.java.KoinJavaComponent.inject
import retrofit2.Response

/**
 * 文档问答 ViewModel
 */
class DocumentQaViewModel : ViewModel() {

    /**
     * Both dependencies are resolved from Koin lazily, on first access. The interval and threshold
     * properties read repository while the object is being built, so ConfigManager is in fact
     * resolved when the ViewModel is created.
     */
    internal val apiService: QuickNoteApiService by inject(QuickNoteApiService::class.java)
    internal val repository: ConfigManager by inject(ConfigManager::class.java)

    // 缓存的配置
    private val cachedConfig by lazy {
        // The in-memory response wins and the local copy is loaded only when it is null. Being
        // lazy, this choice is made once, so this ViewModel keeps the config it saw first.
        repository.cachedResponse ?: repository.loadLocalConfig()
    }

    // 获取内容安全配置
    private val contentSecurityConfig: ContentSecurityConfig? by lazy {
        // This is null when no config was found or it has no content-security section, which sends
        // the interval and threshold to their defaults.
        cachedConfig?.contentSecurity
    }

    // 从配置获取 QA 检查周期，默认为 2
    internal val qaCheckInterval: Int = contentSecurityConfig?.documentQaCheckInterval ?: 2

    // 从配置获取中风险阈值，默认为 3
    internal val mediumRiskThreshold: Int = contentSecurityConfig?.mediumRiskThreshold ?: 3

    /** 待处理的请求队列 */
    internal val pendingRequests: ArrayDeque<String> = ArrayDeque()

    // 问答计数
    private var qaCounter = 0

    private val _result = MutableLiveData<QaResultUiState>()
    val result: LiveData<QaResultUiState> = _result

    private val _auditState = MutableLiveData<AuditUiState>()
    val auditState: LiveData<AuditUiState> = _auditState

    private val _errorState = MutableLiveData<QaErrorUiState>()
    val errorState: LiveData<QaErrorUiState> = _errorState

    private val _message = MutableLiveData<MessageUiState>()
    val message: LiveData<MessageUiState> = _message

    // 连续中风险次数
    internal var riskLevelCount = 0

    /**
     * The client is built only on the first read of value and shares the same ConfigManager.
     */
    internal val aliyunClientLazy: Lazy<AliyunClient> = lazy { AliyunClient(repository) }

    /** 问答历史（服务器） */
    val qaHistory = MutableLiveData<List<QaHistoryItem>>()

    /** 本次会话中新问到的问答，最新在前 */
    val history = MutableLiveData<List<QaHistoryItem>>()

    /** 最新回答 */
    val answer = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()

    val errorMessage = MutableLiveData<String?>()

    /**
     * Both setters write LiveData.value, which must happen on the main thread.
     */
    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setError(message: String?) {
        errorMessage.value = message
    }

    /** 加载文档的问答历史 */
    fun loadQaHistory(documentId: String) {
        // The coroutine runs in viewModelScope, so an unfinished history load is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch { LoadQaHistory(this@DocumentQaViewModel, documentId).load() }
    }

    /**
     * 关闭 QA 会话（关闭高风险接口）
     */
    internal suspend fun closeQaSession(messageId: String) {
        try {
            // Only the status is inspected. A non-2xx reply is logged with its HTTP code, and
            // thrown exceptions such as network errors are logged too, so the caller never
            // receives an error.
            val invokeResponse: Response<*> = apiService.closeQaSessionHighRisk(messageId)
            if (!invokeResponse.isSuccessful) {
                val failureMessage = "关闭高风险问答会话失败: http=${invokeResponse.code()}"
                Log.e("QuickNote", "[DocumentQaViewModel] $failureMessage")
            }
        } catch (exception: Exception) {
            Log.e("QuickNote", "[DocumentQaViewModel] 关闭高风险问答会话异常", exception)
        }
    }

    /**
     * 上报内容安全审计
     */
    internal suspend fun reportContentSecurityAudit(
        messageId: String,
        result: ModerationResult
    ) {
        try {
            // The message id travels in the noteId field, and a result without a risk level is
            // reported as "high".
            val request = ContentSecurityAuditRequest(
                contentType = "document_qa",
                noteId = messageId,

                riskLevel = result.riskLevel ?: "high",
                sensitiveKeywords = result.sensitiveKeywords,
                riskDetails = result.riskDetails
            )
            // This call follows the same rule as closeQaSession: a failed status or an exception
            // is only logged.
            val invokeResponse: Response<*> = apiService.reportContentSecurityAudit(request)
            if (!invokeResponse.isSuccessful) {
                val failureMessage = "内容安全审计上报失败: http=${invokeResponse.code()}"
                Log.e("QuickNote", "[DocumentQaViewModel] $failureMessage")
            }
        } catch (exception: Exception) {
            Log.e(
                "QuickNote",
                "[DocumentQaViewModel] 内容安全审计上报异常",
                exception
            )
        }
    }
}

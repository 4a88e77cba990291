package app.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.ModerationResult
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.ContentSecurityAuditRequest
import com.seltalix.app.data.model.ContentSecurityConfig
import kotlin.collections.ArrayDeque
import org.koin.java.KoinJavaComponent.inject
import retrofit2.Response

/**
 * 文档问答 ViewModel
 */
class DocumentQaViewModel : ViewModel() {

    private val apiService: QuickNoteApiService by inject(QuickNoteApiService::class.java)
    private val repository: ConfigManager by inject(ConfigManager::class.java)

    // 缓存的配置
    private val cachedConfig by lazy {
        // Read only when first used, which happens during construction because the two thresholds
        // below need it.
        repository.getCachedConfig()
    }

    // 获取内容安全配置
    private val contentSecurityConfig: ContentSecurityConfig? by lazy {
        cachedConfig?.getContentSecurityConfig()
    }

    // 从配置获取 QA 检查周期，默认为 2
    private val qaCheckInterval: Int = contentSecurityConfig?.documentQaCheckInterval ?: 2

    // 从配置获取中风险阈值，默认为 3
    private val mediumRiskThreshold: Int = contentSecurityConfig?.mediumRiskThreshold ?: 3

    /** 待处理的请求队列 */
    private val pendingRequests: ArrayDeque<PendingFinalRequest> = ArrayDeque()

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

    /**
     * 关闭 QA 会话（关闭高风险接口）
     */
    private suspend fun closeQaSession(messageId: String) {
        try {
            val invokeResponse: Response<*> = apiService.closeQaSessionHighRisk(messageId)
            if (!invokeResponse.isSuccessful) {
                val failureMessage = "关闭高风险问答会话失败: http=${invokeResponse.code()}"
            }
        } catch (exception: Exception) {
            Log.e("QuickNote", "[DocumentQaViewModel] 关闭高风险问答会话异常", exception)
        }
    }

    /**
     * 上报内容安全审计
     */
    private suspend fun reportContentSecurityAudit(
        messageId: String,
        result: ModerationResult
    ) {
        try {
            val request = ContentSecurityAuditRequest(
                scene = "document_qa",
                sceneId = messageId,

                overallRisk = result.riskLevel ?: "high",
                sensitiveWords = result.sensitiveKeywords,
                riskCategories = result.riskDetails
            )
            val invokeResponse: Response<*> = apiService.reportContentSecurityAudit(request)
            if (!invokeResponse.isSuccessful) {
                val failureMessage = "内容安全审计上报失败: http=${invokeResponse.code()}"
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

/*
 * Holds the LiveData streams for a document-analysis screen and reads the user's remaining
 * document quota through injected services. fetchRemainingQuota runs FetchQuotaJob on the IO
 * dispatcher only while quotaInfo is still null. The first successful result is cached on the
 * instance and reused by later calls, and hasRemainingQuota builds directly on it.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quota.FetchQuotaJob
import app.quota.QuotaManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.QuotaInfoResponse
import com.seltalix.app.data.repository.QuotaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DocumentAnalysisViewModel : ViewModel(), KoinComponent {

    private val quotaRepository = inject<QuotaManager>()
    private val apiService = inject<QuickNoteApiService>()

    val quotaState = MutableLiveData<QuotaInfoResponse?>()
    val progressState = MutableLiveData<ProgressState?>()
    val validationState = MutableLiveData<ValidationState?>()
    val messageState = MutableLiveData<String?>()

    var quotaInfo: QuotaInfo? = null

    override fun onCleared() {
        viewModelScope.cancel()
    }

    suspend fun fetchRemainingQuota(): Int? {
        if (quotaInfo == null) {
            try {
                // quotaRepository is a Lazy from Koin's inject, so .value resolves the
                // QuotaManager on first use; a thrown exception leaves quotaInfo null, so the next
                // call retries.
                quotaInfo = withContext(Dispatchers.IO) { FetchQuotaJob(quotaRepository.value).run() }
            } catch (e: Exception) {
                Log.e("DocumentAnalysisViewModel", "获取配额信息失败", e)
                return null
            }
        }
        return quotaInfo?.documentQuota?.remaining
    }

    /**
     * A null result counts as 0, so a failed fetch reads as no quota; for example, remaining 1
     * gives true and remaining 0 gives false.
     */
    suspend fun hasRemainingQuota(): Boolean = (fetchRemainingQuota() ?: 0) > 0

    sealed class ProgressState { data class Visible(val message: String) : ProgressState(); object Hidden : ProgressState() }
    sealed class ValidationState { data class Success(val message: String) : ValidationState(); data class Failure(val error: String) : ValidationState() }
}

package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import kotlinx.coroutines.CoroutineScope

/**
 * 已登录用户分析网页链接：有剩余配额才弹出链接输入框，否则提示配额已用完。
 */
class LoggedInActionCoroutine(private val activity: DocumentAnalysisActivityNew) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.viewModel.hasRemainingQuota()) {
            activity.showLinkDialog()
        } else {
            activity.showQuotaExhausted()
        }
    }
}

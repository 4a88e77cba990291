/*
 * Packs one of six deferred jobs into a single Runnable, and the kind field picks the branch that
 * run() takes. Each secondary constructor puts its arguments into the shared target, listener,
 * role, text and payload slots in its own order, and run() casts them back the same way, so a
 * constructor and its branch must change together. Kinds 0 to 2 pass a prefetch or token failure
 * to a login listener, then report and flush it through ReportManager. Kinds 3 and 4 close a role
 * dialog and start document analysis, and any other kind schedules the progress-page countdown.
 */
package app.tasks

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.netease.nis.basesdk.Logger
import com.netease.nis.quicklogin.listener.QuickLoginListener
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

import app.resource.PrivacyTextHelper
import app.resource.ReportManager

/**
 * 按类型执行的任务：联通取号/取Token失败的回调与上报、选择角色后开始文档分析、进度页启动倒计时
 */
class DeferredAction private constructor(
    val kind: Int,
    val target: Any?,
    val listener: Any?,
    val role: String?,
    val text: String?,
    val payload: Any?
) : Runnable {
    /**
     * 构造函数：联通获取手机号失败
     */
    constructor(
        session: PrefetchSession,
        listener: QuickLoginPreMobileListener?,
        message: String?,
        code: String?,
        callbackId: String?
    ) : this(0, session, listener, message, code, callbackId)

    /**
     * 构造函数：联通获取手机号（kind 为 1）或获取Token（kind 为 2）时解析失败
     */
    constructor(
        session: PrefetchSession,
        listener: QuickLoginListener?,
        message: String?,
        exception: Exception,
        response: String?,
        kind: Int
    ) : this(kind, session, listener, message, response, exception)

    /**
     * 构造函数：选择角色后分析本地文件
     */
    constructor(
        activity: DocumentAnalysisActivityNew,
        role: String,
        dialog: AlertDialog,
        fileUri: Uri,
        analysisType: String
    ) : this(3, activity, dialog, role, analysisType, fileUri)

    /**
     * 构造函数：选择角色后分析文件链接
     */
    constructor(
        activity: DocumentAnalysisActivityNew,
        role: String,
        dialog: AlertDialog,
        fileUrl: String,
        analysisType: String
    ) : this(4, activity, dialog, role, fileUrl, analysisType)

    /**
     * 构造函数：进度页启动倒计时
     */
    constructor(
        button: MaterialButton,
        activity: DocumentAnalysisProgressActivity,
        dialog: AlertDialog,
        noteId: String,
        detectedType: String
    ) : this(5, button, activity, noteId, detectedType, dialog)

    /**
     * Branches are tested in the order 1, 0, 2, 3, 4 and each returns, so only the final block
     * runs for kind 5 or any other value.
     */
    override fun run() {
        // Here role carries the constructor's message and payload carries the exception. The
        // response string in text goes only to the report, not to the listener.
        if (kind == 1) {
            // 联通预取号解析失败
            val listener = listener as QuickLoginPreMobileListener?
            val exception = payload as Exception
            // 回调错误接口
            listener?.onGetMobileNumberError(role, "联通 prefetchMobileNumber [error]" + exception.message)
            // 上报
            val message = "联通 prefetchMobileNumber [error]" + exception.message
            // The report uses the fixed code -2, the same prefixed message as the callback, and
            // the response held in text.
            ReportManager.getInstance().report("parseErr", "JSON_ENCRYPT_ERROR", "cuPrefetchMobileNumber", -2, message, text, "")
            // Each branch calls flush right after its single report.
            ReportManager.getInstance().flush()
            return
        }
        // For kind 0, role holds the message, text holds the code as a string, and payload holds
        // the callback id, which is reported as the request text.
        if (kind == 0) {
            // 联通预取号返回错误
            val session = target as PrefetchSession
            val listener = listener as QuickLoginPreMobileListener?
            val reqJson = payload as String?
            // 回调错误接口
            if (listener != null) {
                // The callback is guarded so that an exception thrown by the listener is only
                // logged and the report below still runs.
                try {
                    listener.onGetMobileNumberError(role, "联通 prefetchMobileNumber [error]" + session.errorInfo)
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            // 上报
            val code = Integer.parseInt(text)
            val context = session.context
            // The message adds the package name and the signing MD5 from PrivacyTextHelper to the
            // session error. Integer.parseInt above throws NumberFormatException for a null or
            // non-numeric text, and the report is then never sent.
            val message = "联通 prefetchMobileNumber [error]" + session.errorInfo + " package:" + context.packageName +
                " signMd5:" + PrivacyTextHelper.getSignMd5(context)
            // Unlike the parse-failure branches, this one sends the session's own responseText
            // rather than the constructor's text slot.
            ReportManager.getInstance().report(
                "apiErr",
                "RETURN_DATA_ERROR",
                "cuPrefetchMobileNumber",
                code,
                message,
                session.responseText,
                reqJson
            )
            ReportManager.getInstance().flush()
            return
        }
        // The token branch passes -2 as the error code to the listener as well as to the report.
        // The report message is the bare exception message, without the prefix used in the
        // callback.
        if (kind == 2) {
            // 联通获取Token解析失败
            val listener = listener as QuickLoginTokenListener?
            val exception = payload as Exception
            // 回调错误接口
            listener?.onGetTokenError(role, -2, "联通 getToken [error]" + exception.message)
            // 上报
            val message = exception.message
            ReportManager.getInstance().report("parseErr", "JSON_ENCRYPT_ERROR", "cuGetToken", -2, message, text, "")
            ReportManager.getInstance().flush()
            return
        }
        // Kind 3 keeps the analysis type in text and the file Uri in payload. Role and text must
        // be non-null, or the !! throws.
        if (kind == 3) {
            // 以所选角色分析本地文件
            val activity = target as DocumentAnalysisActivityNew
            val dialog = listener as AlertDialog
            val uri = payload as Uri
            // currentRole is set before the dialog closes and cleared after startAnalysisFromUri
            // returns, so it is non-null only while those two calls run.
            activity.currentRole = role
            dialog.dismiss()
            activity.startAnalysisFromUri(uri, text!!, role!!)
            activity.currentRole = null
            return
        }
        // Kind 4 swaps the slots relative to kind 3: the file URL sits in text and the analysis
        // type in payload.
        if (kind == 4) {
            // 以所选角色分析文件链接
            val activity = target as DocumentAnalysisActivityNew
            val dialog = listener as AlertDialog
            val analysisType = payload as String
            activity.currentRole = role
            dialog.dismiss()
            activity.startAnalysisFromUrl(text!!, analysisType, role!!)
            activity.currentRole = null
            return
        }
        // 进度页：一秒后启动倒计时
        val button = target as View
        // For the progress-page constructor, the button is in target, the activity in listener,
        // the dialog in payload, the note id in role and the detected type in text.
        val activity = listener as DocumentAnalysisProgressActivity
        val dialog = payload as AlertDialog
        try {
            // View.getHandler returns null when the view is not attached to a window. The
            // postDelayed call then throws NullPointerException, which sends control to the
            // main-looper fallback.
            val handler = button.handler
            // 1000L is the delay in milliseconds, so pendingAction runs one second later. A null
            // pendingAction makes both this post and the fallback throw.
            handler.postDelayed(activity.pendingAction!!, 1000L)
        } catch (e: Exception) {
            try {
                // 视图没有 Handler 时改用主线程 Handler
                Handler(Looper.getMainLooper()).postDelayed(activity.pendingAction!!, 1000L)
            } catch (ex: Exception) {
                // Reached only when the main-looper post also fails, for example when
                // pendingAction is null.
                Log.e("DocumentAnalysisProgress", "[进度页面] 启动倒计时失败", ex)
                // 倒计时启动失败时直接开始分析
                dialog.dismiss()
                // Skips the countdown and starts analysis at once with the note id and the
                // detected type. Role and text must be non-null here.
                activity.startAnalysisFor(role!!, text!!)
            }
        }
    }
}

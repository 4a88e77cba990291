/*
 * One object serves as several kinds of listener, and each callback casts target to the type that
 * callback needs. A target of any other type makes that cast throw ClassCastException. kind
 * matters only in b and onClick, where it picks between two screens. The callbacks share no state
 * beyond the two constructor values.
 */
package app.ui.click

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.activity.result.a
import androidx.swiperefreshlayout.widget.j_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.netease.nis.quicklogin.listener.ClickEventListener
import com.seltalix.app.R
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.profile.PersonalCenterActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l0.d_2
import l0.z_2
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import profile.PersonalCenterFragment
import t2.b_2
import androidx.lifecycle.lifecycleScope

/**
 * Listener shared by several screens; [kind] selects the handler that runs for [target].
 */
class DispatchingListener(
    private val kind: Int,
    private val target: Any,
) : z_2,
    d_2,
    b_2,
    ClickEventListener,
    j_2,
    a<Any?>,
    EventListener.Factory {

    override fun a(view: View): Boolean {
        val handle = target as BottomSheetDragHandleView
        // Returns false without changing anything when the handle's f flag is off.
        if (!handle.f) {
            return false
        }
        val behavior = handle.d
        val canHalfExpand = !behavior.b
        // Trace: if L is STATE_COLLAPSED and b is false, the result is STATE_HALF_EXPANDED; with b
        // true it is STATE_EXPANDED. Any value of L other than collapsed or expanded picks
        // STATE_EXPANDED when handle.g is set, else STATE_COLLAPSED.
        val nextState = when (behavior.L) {
            BottomSheetBehavior.STATE_COLLAPSED ->
                if (canHalfExpand) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.STATE_EXPANDED ->
                if (canHalfExpand) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
            else ->
                if (handle.g) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        }
        // The chosen state is passed to K, and true is returned whenever a state was chosen.
        behavior.K(nextState)
        return true
    }

    override fun b(item: MenuItem): Boolean {
        // kind 5 expects a MainActivity target; every other kind casts target to
        // PersonalCenterActivity.
        when (kind) {
            5 -> {
                val activity = target as MainActivity
                when (item.itemId) {
                    R.id.nav_home -> {
                        activity.tracker.trackEvent(
                            "点击导航-首页", "MainActivity",
                            userId = activity.securePreferences.getUserId()
                        )
                        // MainActivity stays in the back stack for both items, because only the
                        // PersonalCenterActivity branch calls finish.
                        activity.startActivity(Intent(activity, DocumentAnalysisActivityNew::class.java))
                    }
                    R.id.nav_profile -> {
                        activity.tracker.trackEvent(
                            "点击导航-我的", "MainActivity",
                            userId = activity.securePreferences.getUserId()
                        )
                        activity.startActivity(Intent(activity, PersonalCenterActivity::class.java))
                    }
                    else -> return false
                }
                return true
            }
            else -> {
                val activity = target as PersonalCenterActivity
                when (item.itemId) {
                    R.id.nav_home -> {
                        activity.tracker.trackEvent(
                            "点击导航-首页", "PersonalCenterActivity",
                            userId = activity.securePreferences.getUserId()
                        )
                        activity.startActivity(Intent(activity, DocumentAnalysisActivityNew::class.java))
                        // The profile screen closes itself after opening the document screen.
                        // Selecting nav_profile there does nothing but still returns true.
                        activity.finish()
                    }
                    R.id.nav_profile -> {
                    }
                    else -> return false
                }
                return true
            }
        }
    }

    /**
     * A null Uri or a null fragment context drops the result silently. The upload runs on IO
     * inside the fragment's view lifecycle scope, so it is cancelled with that lifecycle.
     */
    override fun c(result: Any?) {
        val fragment = target as PersonalCenterFragment
        val uri = result as Uri?
        if (uri != null) {
            val context = fragment.context
            if (context != null) {
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.uploadAvatar(context, uri)
                }
            }
        }
    }

    override fun create(call: Call): EventListener {
        // target must be an EventListener, which is given to Util.b together with the call.
        return Util.b(target as EventListener, call)
    }

    override fun onClick(viewType: Int, code: Int) {
        // kind 6 expects a LoginActivity target. Every other kind expects a Ref.BooleanRef, which
        // is only read when viewType is 1.
        when (kind) {
            6 -> {
                val activity = target as LoginActivity
                when (viewType) {
                    1 -> {
                        val message = "用户点击SDK协议文本: code=$code，让SDK自己处理"
                    }
                    2 -> {
                        // Only code 1 counts as checked: code 0 or any other value stores false in
                        // pendingProcess and passes false to setPrivacyState.
                        val checked = code == 1
                        activity.pendingProcess = checked
                        activity.quickLogin?.setPrivacyState(checked)
                        val message = "协议复选框状态变化: isChecked=${activity.pendingProcess}, code=$code"
                    }
                    4 -> {
                        val message = "用户点击一键登录按钮，当前协议勾选状态: isChecked=${activity.pendingProcess}, code=$code"
                        // Both branches pass pendingProcess's current value to setPrivacyState,
                        // re-syncing the SDK before it proceeds. If quickLogin is null, the safe
                        // call makes this a no-op.
                        if (activity.pendingProcess) {
                            // 协议已勾选，允许继续登录
                            activity.quickLogin?.setPrivacyState(true)
                        } else {
                            // 协议未勾选，允许SDK继续流程，将在获取token后检查
                            activity.quickLogin?.setPrivacyState(false)
                        }
                    }
                }
            }
            else -> {
                val protocolUrlSupported = target as Ref.BooleanRef
                if (viewType == 1) {
                    val message = "用户点击协议文本: code=$code, protocolUrlSupported=${protocolUrlSupported.element}"
                }
            }
        }
    }
}

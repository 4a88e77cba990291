/*
 * One callback class serves several kinds of result, chosen by kind. Kind 0 takes a User: if the
 * session has ended it calls handleLoggedOut; otherwise it saves and binds the user, or loads the
 * default avatar when the value is null. Kind 1 shows the remaining and total document quota and
 * the days until reset. Kind 2 logs out and opens the login screen when the value is true. Any
 * other kind clears viewModel.refreshFlag when it gets a non-null pair.
 */
package app.ui.profile

import app.quota.AvatarLoader
import com.seltalix.app.data.api.QuotaInfoResponse
import com.seltalix.app.data.model.User
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class UiResultLambda(
    private val fragment: PersonalCenterFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
        0 -> {
                    // 数据到来时再次校验登录态：已退出则丢弃这次结果
                    val resumeUser = value as User?
                    if (!fragment.loginState.isLoggedIn()) {
                        fragment.handleLoggedOut()
                    } else {
                        resumeUser?.let { user ->
                            fragment.userStore.saveUser(user)
                            fragment.bindUser(user)
                        } ?: run {
                            // 没有用户信息时加载默认头像
                            AvatarLoader.loadAvatar(
                                fragment.requireContext(), fragment.binding.ivAvatar, null, loadDefault = true
                            )
                        }
                    }
                }
        1 -> {
                    val resumeQuota = value as QuotaInfoResponse?
                    resumeQuota?.let { quota ->
                        val remain = quota.documentTotal - quota.documentUsed
                        // Example: a total of 20 with 5 used shows "15 / 20"; when used exceeds
                        // the total, the remainder is negative.
                        fragment.binding.tQuota.text = "${remain} / ${quota.documentTotal}份"
                        // 重置时间解析失败时按30天显示
                        val resetDays = try {
                            val resetTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(quota.nextResetTime), ZoneId.systemDefault())
                            // toDays truncates toward zero, so a reset 36 hours ahead shows 1 day
                            // and one 36 hours past shows -1. Only an exception falls back to 30.
                            Duration.between(LocalDateTime.now(), resetTime).toDays()
                        } catch (e: Exception) { 30L }
                        fragment.binding.tQuotaReset.text = "下次重置：${resetDays}天后"
                    }
                }
        2 -> {
                    // 需要重新登录：清理登录态并打开登录页
                    if (value as Boolean) {
                        fragment.handleLoggedOut()
                        fragment.openLoginScreen()
                    }
                }
        else -> {
                    val quotaHint = value as Pair<String, String>?
                    quotaHint?.let { (newShort, newLong) ->
                        // 收到结果后把 refreshFlag 置空
                        fragment.viewModel.refreshFlag.value = null
                    }
                }
        }
    }
}

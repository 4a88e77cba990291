/*
 * Decides whether document sync may be switched on by fetching the current user's info. A user
 * counts as a member only if their type isn't "FREE" and their expiry is still in the future. Only
 * members get the requested state applied. Every other outcome opens the membership screen,
 * including a failed response, a null body and a thrown exception.
 */
package app.sync

import android.content.Intent
import android.util.Log
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity
import java.time.LocalDateTime

suspend fun SyncSettingsActivity.membershipCheckCoroutine(targetState: Boolean) {
    try {
        val userInfoResponse = apiService.getCurrentUserInfo()
        
        if (userInfoResponse.isSuccessful && userInfoResponse.body() != null) {
            val userInfo = userInfoResponse.body()!!.data
            val memberType = userInfo?.memberType
            val memberExpireTime = userInfo?.memberExpireTime
            
            // For example, a paid type with a null or already-passed expiry fails the check, and
            // "FREE" fails whatever its expiry.
            val isVip = memberType != "FREE" && memberExpireTime != null && 
                        memberExpireTime.isAfter(LocalDateTime.now())
            
            if (isVip) {
                // 是VIP，按目标状态开启开关
                ignoreChanges = true
                if (targetState) {
                    binding.switchSyncDocumentFiles.isChecked = true
                    syncEnabled = true
                    updateSwitchColors(binding.switchSyncDocumentFiles, true)
                }
                ignoreChanges = false
                
                if (targetState) {
                    onSyncToggled(true)
                }
            } else {
                // 不是VIP，显示会员页面
                val intent = Intent(this@membershipCheckCoroutine, MembershipActivity::class.java)
                startActivity(intent)
            }
        } else {
            // 接口调用失败，显示会员页面
            val intent = Intent(this@membershipCheckCoroutine, MembershipActivity::class.java)
            startActivity(intent)
        }
    } catch (e: Exception) {
        Log.e("SyncSettingsActivity", "检查会员状态失败", e)
        // 异常时显示会员页面
        val intent = Intent(this@membershipCheckCoroutine, MembershipActivity::class.java)
        startActivity(intent)
    }
}

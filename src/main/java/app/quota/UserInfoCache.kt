/*
 * Caches profile and membership data in a private preferences file. saveUser writes the profile
 * fields, saveMembership touches only membership type and expiry, and getUser reads everything
 * back and fills in defaults. The cache is a per-process singleton on the application context.
 */
package app.quota

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.data.model.User
import java.time.LocalDateTime

/**
 * 用户信息缓存管理器
 *
 * 本地缓存用户基本信息
 */
class UserInfoCache private constructor(context: Context) {

    internal val prefs: SharedPreferences
    private val gson = Gson()

    init {
        prefs = context.getSharedPreferences("user_info_cache", Context.MODE_PRIVATE)
    }

    /**
     * 保存用户信息到本地缓存
     */
    fun saveUser(user: User) {
        prefs.edit().apply {
            // A null or blank avatar, phone or nickname is skipped rather than removed, so an
            // earlier value survives this save.
            if (!user.avatarUrl.isNullOrBlank()) {
                putString(KEY_AVATAR_URL, user.avatarUrl)
            }
            if (!user.phone.isNullOrBlank()) {
                // The phone key is a literal, and getUser reads the same literal, so both must
                // change together.
                putString("phone", user.phone)
            }
            if (!user.nickname.isNullOrBlank()) {
                putString(KEY_NICKNAME, user.nickname)
            }
            putString(KEY_MEMBER_TYPE, user.subscriptionType.name)
            // putString returns the editor, never null, so the elvis branch runs only when there
            // is no expiry and removes any stale one. The stored text is what getUser parses back
            // with LocalDateTime.parse.
            user.memberExpireTime?.let { putString(KEY_MEMBER_EXPIRE_TIME, it.toString()) }
                ?: remove(KEY_MEMBER_EXPIRE_TIME)
            apply()
        }
    }

    /**
     * 获取缓存的用户信息
     */
    fun getUser(): User? {
        // The id is not cached, so every rebuilt User carries this fixed value.
        val id = ""
        val phone = prefs.getString("phone", null)
        val nickname = prefs.getString(KEY_NICKNAME, null)
        val avatarUrl = prefs.getString(KEY_AVATAR_URL, null)
        val memberType = prefs.getString(KEY_MEMBER_TYPE, null)
        val expireTimeStr = prefs.getString(KEY_MEMBER_EXPIRE_TIME, null)

        // Returns null only when none of these four is stored; an expiry on its own does not
        // count.
        if (phone == null && nickname == null && avatarUrl == null && memberType == null) {
            return null
        }

        // Any stored name other than these two, or no name at all, reads as FREE.
        val subscriptionType = when (memberType) {
            "PROFESSIONAL" -> SubscriptionType.PROFESSIONAL
            "FLAGSHIP" -> SubscriptionType.FLAGSHIP
            else -> SubscriptionType.FREE
        }

        // An unparsable expiry string yields null instead of failing the whole read.
        val memberExpireTime = try {
            expireTimeStr?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }

        return User(
            id = id,
            phone = phone ?: "",
            nickname = nickname,
            avatarUrl = avatarUrl,
            subscriptionType = subscriptionType,
            memberExpireTime = memberExpireTime
        )
    }

    /**
     * 更新会员信息
     */
    fun saveMembership(memberType: SubscriptionType, expireTime: LocalDateTime?) {
        prefs.edit().apply {
            putString(KEY_MEMBER_TYPE, memberType.name)
            expireTime?.let { putString(KEY_MEMBER_EXPIRE_TIME, it.toString()) }
                ?: remove(KEY_MEMBER_EXPIRE_TIME)
            apply()
        }
    }

    companion object {
        private const val KEY_AVATAR_URL = "avatar_url"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_MEMBER_TYPE = "member_type"
        private const val KEY_MEMBER_EXPIRE_TIME = "member_expire_time"

        @Volatile
        private var INSTANCE: UserInfoCache? = null

        fun getInstance(context: Context): UserInfoCache =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: UserInfoCache(context.applicationContext).also { INSTANCE = it }
            }

    }
}

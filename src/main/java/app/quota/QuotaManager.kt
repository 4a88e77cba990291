/*
 * Keeps voice, document and voice-file quota counters in one private SharedPreferences file and
 * merges them with the remote user quota config into a QuotaInfo. Server results come in through
 * saveQuotaInfo. checkMonthlyReset zeroes local usage once the stored reset time passes and starts
 * a background server reset through QuotaResetTask. AbnormalQuotaSyncTask uploads abnormal usage;
 * both tasks read prefs, apiService and currentUserId from this instance. The companion holds
 * process-wide sync state shared by every instance. The identity sent to the server is the stored
 * user id when logged in, otherwise a device id generated once and persisted.
 */
package app.quota

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings

import app.remoteconfig.ConfigManager

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.UserQuotaConfig
import com.seltalix.app.data.repository.DocumentQuota
import com.seltalix.app.data.repository.QuotaInfo
import com.seltalix.app.data.repository.VoiceQuota

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

/**
 * 配额管理器 V2
 *
 * 使用 SharedPreferences 保存配额状态
 */
class QuotaManager(internal val context: Context) : KoinComponent {

    /**
     * Every key used here and by the two task classes lives in this single preferences file.
     */
    internal val prefs: SharedPreferences = context.getSharedPreferences("quota_manager_v2", Context.MODE_PRIVATE)

    companion object {
        // AbnormalQuotaSyncTask invokes this at the end of each sync attempt that gets past its
        // early return; null means no listener.
        internal var onSyncComplete: (() -> Unit)? = null

        // Once this is true, AbnormalQuotaSyncTask.sync returns true without contacting the
        // server.
        @Volatile
        internal var quotaSynced: Boolean = false

        internal val syncLock = Any()

        /** 下个月 1 日 0 点的时间戳 */
        internal fun nextMonthStart(): Long {
            // Adding a month clamps the day if the next month is shorter. The fields are then set
            // to day 1, 00:00:00.000 in the default time zone, so the result is the first instant
            // of next month.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MONTH, 1)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        /** The app's single QuotaManager, as Koin hands it out. */
        fun getInstance(context: Context): QuotaManager = GlobalContext.get().get()
    }

    internal val cacheLock = Any()

    /**
     * Both dependencies are resolved through Koin on first access.
     */
    internal val apiService: QuickNoteApiService by inject()

    internal val quotaConfigProvider: ConfigManager by inject()

    // 由本地用量和配置额度计算当前配额信息
    internal val quotaInfo: QuotaInfo
        get() {
            val voiceUsed = prefs.getLong("voice_used", 0L)
            val documentUsed = prefs.getInt("document_used", 0)
            val config: UserQuotaConfig? = quotaConfigProvider.getUserQuotaConfig()
            // 没有配置时的默认额度：语音 7200 秒，文档 2 个，语音文件 7200 秒
            val defaultVoiceTotal = if (config != null) config.voiceMinutesTotal * 60L else 7200L
            val defaultDocumentTotal = config?.documentCountTotal ?: 2
            val voiceFileMinutesTotal = config?.voiceFileMinutesTotal
            // voiceFileMinutesTotal can be null even when a config exists, and a stored
            // voice_file_total always takes precedence over this default.
            val defaultVoiceFileTotal = if (voiceFileMinutesTotal != null) voiceFileMinutesTotal * 60L else 7200L
            val isLoggedIn = prefs.getBoolean("is_logged_in", false)

            // 未登录时以配置额度为准，并回写本地
            val voiceTotal: Long
            // When logged out with a config, the config overrides the stored total. It is written
            // back only when it differs, and the -1 default makes a missing key count as
            // different. When logged in, or with no config, the stored value wins, falling back to
            // the default.
            if (!isLoggedIn && config != null) {
                voiceTotal = config.voiceMinutesTotal * 60L
                if (prefs.getLong("voice_total", -1L) != voiceTotal) {
                    prefs.edit().putLong("voice_total", voiceTotal).apply()
                }
            } else {
                voiceTotal = prefs.getLong("voice_total", defaultVoiceTotal)
            }

            val documentTotal: Int
            if (!isLoggedIn && config != null) {
                documentTotal = config.documentCountTotal
                if (prefs.getInt("document_total", -1) != documentTotal) {
                    prefs.edit().putInt("document_total", documentTotal).apply()
                }
            } else {
                documentTotal = prefs.getInt("document_total", defaultDocumentTotal)
            }

            // If no reset time is stored, next month's start is computed for this read but not
            // saved.
            val nextResetTime = prefs.getLong("next_reset_time", nextMonthStart())
            val voiceFileTotal = prefs.getLong("voice_file_total", defaultVoiceFileTotal)
            val voiceFileUsed = prefs.getLong("voice_file_used", 0L)
            // Remaining is total minus used and goes negative on overuse; for example, total 7200
            // with 7500 used gives -300.
            val voiceFileQuota = VoiceQuota(voiceFileUsed, voiceFileTotal, voiceFileTotal - voiceFileUsed)
            return QuotaInfo(
                VoiceQuota(voiceUsed, voiceTotal, voiceTotal - voiceUsed, prefs.getLong("normal_voice_used", 0L)),
                DocumentQuota(documentUsed, documentTotal, documentTotal - documentUsed),
                nextResetTime,
                voiceFileQuota = voiceFileQuota
            )
        }

    @Volatile
    internal var pendingSync: Boolean = false

    /** 异步加载配额信息 */
    suspend fun loadQuotaSuspend(): QuotaInfo = LoadQuotaJob(this).run()

    /** 未登录时按配置生成配额信息 */
    suspend fun refreshQuotaInfo(): QuotaInfo = QuotaFromConfigJob(this).run()

    /** 将服务端返回的配额信息写入本地缓存 */
    internal fun saveQuotaInfo(info: QuotaInfo) {
        // Voice-file fields are written only when present, so a QuotaInfo without them leaves the
        // previous stored values in place.
        val editor = prefs.edit()
            .putLong("voice_used", info.voiceQuota.used)
            .putLong("voice_total", info.voiceQuota.total)
            .putInt("document_used", info.documentQuota.used)
            .putInt("document_total", info.documentQuota.total)
        val voiceFileQuota = info.voiceFileQuota
        if (voiceFileQuota != null) {
            editor.putLong("voice_file_used", voiceFileQuota.used)
            editor.putLong("voice_file_total", voiceFileQuota.total)
        }
        editor.putLong("next_reset_time", info.nextResetTime)
            .putLong("last_sync_time", System.currentTimeMillis())
            .putBoolean("quota_cached", true)
            .apply()
    }

    /** 到达重置时间时清空本地用量，后台同步重置，并记录下次重置时间 */
    internal fun checkMonthlyReset() {
        // With no stored time, the default is always in the future, so nothing resets until a
        // reset time has been saved.
        val nextResetTime = prefs.getLong("next_reset_time", nextMonthStart())
        if (System.currentTimeMillis() >= nextResetTime) {
            resetLocalUsage()
            // The server reset runs on a new IO scope and its result is not checked here. The
            // local reset and the new reset time do not wait for it.
            CoroutineScope(Dispatchers.IO).launch {
                syncQuotaReset()
            }
            prefs.edit().putLong("next_reset_time", nextMonthStart()).apply()
        }
    }

    private suspend fun syncQuotaReset(): Boolean = withContext(Dispatchers.IO) {
        QuotaResetTask(this@QuotaManager).reset()
    }

    /**
     * Used counters, voice_file_total and the cached flag are cleared; voice_total and
     * document_total are kept.
     */
    internal fun resetLocalUsage() {
        prefs.edit()
            .putLong("voice_used", 0L)
            .putInt("document_used", 0)
            .putLong("voice_file_used", 0L)
            .putLong("voice_file_total", 0L)
            .putBoolean("quota_cached", false)
            .apply()
    }

    /**
     * Clears the normal and abnormal counters and the abnormal window timestamps, which
     * resetLocalUsage leaves untouched.
     */
    internal fun resetNormalAndAbnormalUsage() {
        prefs.edit()
            .putLong("normal_voice_used", 0L)
            .putInt("normal_document_used", 0)
            .putLong("abnormal_voice_used", 0L)
            .putInt("abnormal_document_used", 0)
            .remove("abnormal_start_time")
            .remove("abnormal_end_time")
            .apply()
    }

    /**
     * Removing the totals makes quotaInfo fall back to the config or the defaults; used counters
     * stay as they are.
     */
    internal fun clearStoredQuota() {
        prefs.edit()
            .remove("voice_total")
            .remove("document_total")
            .remove("next_reset_time")
            .remove("last_sync_time")
            .remove("quota_info")
            .remove("quota_last_update")
            .apply()
    }

    internal fun getOrCreateDeviceId(): String {
        var deviceId = prefs.getString("device_id", null)
        // The id is generated only once and then read back from prefs, so later calls return the
        // same string.
        if (deviceId == null) {
            // 使用 Android ID + 设备信息生成稳定的设备唯一标识
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val serial = Build.SERIAL
            val rawId = "${androidId}_${manufacturer}_${model}_${serial}"
            // Removing "-" drops the sign of a negative hash; for example, -12345 becomes 12345.
            deviceId = "sampleapp_android_${androidId}_${rawId.hashCode().toString().replace("-", "")}"
            prefs.edit().putString("device_id", deviceId).apply()
        }
        return deviceId
    }

    internal fun currentUserId(): String {
        val isLoggedIn = prefs.getBoolean("is_logged_in", false)
        val loggedInUserId = prefs.getString("user_id", null)
        // A logged-in flag without a stored user_id still falls back to the device id.
        return if (isLoggedIn && loggedInUserId != null) {
            loggedInUserId
        } else {
            getOrCreateDeviceId()
        }
    }

    /**
     * Runs the upload on the IO dispatcher, so callers on the main thread can await it.
     */
    suspend fun syncAbnormalQuota(): Boolean = withContext(Dispatchers.IO) {
        AbnormalQuotaSyncTask(this@QuotaManager).sync()
    }

    /** 记录当前登录账号 */
    internal fun login(userId: String) {
        currentUserId()
        prefs.edit()
            .putString("user_id", userId)
            .putBoolean("is_logged_in", true)
            .apply()
        currentUserId()
    }

    /** 清除登录账号，之后使用设备标识 */
    internal fun logout() {
        currentUserId()
        prefs.edit()
            .remove("user_id")
            .putBoolean("is_logged_in", false)
            .apply()
        currentUserId()
    }

    /** Usage counted while the quota could not be checked (abnormal_voice_used / abnormal_document_used) waits to be reported. */
    internal fun hasAbnormalUsage(prefs: SharedPreferences): Boolean =
        prefs.getLong("abnormal_voice_used", 0L) > 0 || prefs.getInt("abnormal_document_used", 0) > 0
}

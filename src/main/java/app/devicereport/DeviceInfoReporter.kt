/*
 * Gathers device, screen, address and channel fields into a DeviceInfoRequest and posts it to the
 * backend, but only when forced or when no user is logged in. Each report() call does the work
 * once and returns nothing. Any exception is swallowed, so callers never see a failure.
 */
package app.devicereport

import android.os.Build
import app.quota.QuotaManager
import app.quota.SecurePreferences
import com.bumptech.glide.f_2
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.remote.dto.DeviceInfoRequest

/** 收集设备信息并上报到后端。 */
class DeviceInfoReporter(
    private val application: SeltaLixApplication,
    private val forceRefresh: Boolean
) {
    suspend fun report() {
        try {
            // The three dependencies are lazy locals, so each is obtained only on first use: a
            // logged-in, non-forced call touches only securePrefs, and apiService is created only
            // when the request is actually sent.
            val securePrefs by lazy { SecurePreferences.getInstance(application) }
            val apiService by lazy { QuickNoteApiService.create(application) }
            val quotaManager by lazy { QuotaManager.getInstance(application) }

            // Skips reporting for logged-in users unless forceRefresh is set; with forceRefresh
            // false and nobody logged in, the report still goes out.
            if (!forceRefresh && securePrefs.isLoggedIn()) {
                return
            }

            // Without a device id there is nothing to key the report on, so the call ends quietly.
            val deviceId = quotaManager.getOrCreateDeviceId() ?: return
            val appVersion = f_2.X()
            val osVersion = f_2.V()
            val deviceModel = f_2.j0()
            val deviceBrand = f_2.T(application)
            val screenWidth = f_2.i0(application)
            val screenHeight = f_2.h0(application)
            val ipAddress = f_2.W(application)
            f_2.b0()
            val channel = f_2.f0(application)
            val manufacturer = Build.MANUFACTURER
            val channelType = SeltaLixApplication.channel
            val packageName = application.resolveChannel()

            // deviceType and appType are fixed literals, imei and oaid are sent as null, and
            // channel, channelCode and installChannel each come from a different source.
            val request = DeviceInfoRequest(
                deviceId = deviceId,
                deviceType = "Android",
                osVersion = osVersion,
                deviceModel = deviceModel,
                deviceBrand = deviceBrand,
                screenWidth = screenWidth,
                screenHeight = screenHeight,
                ip = ipAddress,
                imei = null,
                oaid = null,
                channel = channel,
                vendor = manufacturer,
                channelCode = channelType,
                installChannel = packageName,
                appVersion = appVersion,
                appType = "SELTALIX"
            )

            val response = apiService.reportDeviceInfo(request)

            if (response.isSuccessful) {
                // 首次拿到非空 OAID 时记录状态
                if (!SeltaLixApplication.initialized && !request.oaid.isNullOrEmpty()) {
                    SeltaLixApplication.initialized = true
                }
            }
        } catch (e: Exception) {
            // 上报失败不影响主流程
        }
    }
}

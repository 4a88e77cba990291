package com.seltalix.app.data.api

/**
 * 网易云盾登录请求
 */
data class YidunLoginRequest(
    val token: String,
    val accessCode: String,
    val phoneNumber: String,
    val deviceId: String? = null,
    val deviceInfo: DeviceInfoDTO? = null,
    val appType: String = "SELTALIX"
) {
    /**
     * 设备信息
     */
    data class DeviceInfoDTO(
        val deviceType: String? = null,
        val deviceModel: String? = null,
        val osVersion: String? = null,
        val appVersion: String? = null,
        val screenWidth: Int? = null,
        val screenHeight: Int? = null,
        val imei: String? = null,
        val idfa: String? = null,
        val mac: String? = null,
        val networktype: String? = null,  // 注意：这里用networktype，不是networkType
        val deviceBrand: String? = null,
        val oaid: String? = null,
        val channel: String? = null,
        val ip: String? = null
    )
}

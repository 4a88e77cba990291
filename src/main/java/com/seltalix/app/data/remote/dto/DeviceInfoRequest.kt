/*
 * Describes the device to the remote service; only deviceId is required.
 */
package com.seltalix.app.data.remote.dto

/**
 * Every field except deviceId defaults to null, so callers can name just the values they know and
 * leave the rest out of the constructor call.
 */
data class DeviceInfoRequest(
    val deviceId: String,
    val deviceType: String? = null,
    val deviceModel: String? = null,
    val osVersion: String? = null,
    val appVersion: String? = null,
    val screenWidth: Int? = null,
    val screenHeight: Int? = null,
    val imei: String? = null,
    val idfa: String? = null,
    val mac: String? = null,
    val networktype: String? = null,
    val deviceBrand: String? = null,
    val oaid: String? = null,
    val channel: String? = null,
    val ip: String? = null,
    val appType: String? = null,
    val vendor: String? = null,
    val channelCode: String? = null,
    val installChannel: String? = null
)

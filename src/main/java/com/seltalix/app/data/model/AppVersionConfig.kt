package com.seltalix.app.data.model

/**
 * 版本信息
 */
data class AppVersionConfig(
    val latestVersion: String?,
    val apkDownloadUrl: String?,
    val forceUpdate: Boolean?
)

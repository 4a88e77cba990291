/*
 * Holds feature switches that all default on, except one-click login auto-agreement.
 */
package com.seltalix.app.data.model

/**
 * Not Parcelable, and any argument left out takes its default here.
 */
data class FeaturesConfig(
    val realtimeTranscriptionEnabled: Boolean = true,
    val speakerIdentificationEnabled: Boolean = true,
    val aiSummaryEnabled: Boolean = true,
    val voiceprintEnabled: Boolean = true,
    val oneClickLoginAutoAgree: Boolean = false,  // 一键登录是否自动同意协议，默认关闭
    val oneClickLoginWechatVisible: Boolean = true  // 一键登录页是否显示微信登录入口
)

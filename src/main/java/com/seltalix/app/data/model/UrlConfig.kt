package com.seltalix.app.data.model

/**
 * URL配置数据类
 */
data class UrlConfig(
    // 在线客服地址
    val onlineService: String? = null,
    // 用户协议地址
    val userAgreement: String? = null,
    // 个人信息清单列表
    val personalInfoList: String? = null,
    // 隐私政策地址
    val privacyPolicy: String? = null,
    // 付费协议地址
    val paymentAgreement: String? = null,
    // 支付自定义链接
    val paymentCustomUrl: String? = null,
    // 分享标题
    val shareTitle: String? = null,
    // 分享内容
    val shareContent: String? = null,
    // 分享地址链接
    val shareUrl: String? = null
)

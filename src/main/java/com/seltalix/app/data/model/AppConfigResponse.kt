package com.seltalix.app.data.model

/**
 * App配置响应
 */
data class AppConfigResponse(
    val azureSpeech: AzureSpeechConfig,
    val umeng: UmengConfig? = null,
    val yidun: YidunConfig? = null,
    val wechat: WeChatConfig? = null,
    val sms: SmsConfig? = null,
    val voiceprint: VoiceprintConfig? = null,
    val userQuota: UserQuotaConfig,
    val features: FeaturesConfig? = null,
    val limits: LimitsConfig? = null,
    val oss: OssConfig? = null,
    val urls: UrlConfig? = null,
    val membershipPrice: MembershipPriceConfig? = null,
    val membershipQuota: MembershipQuotaConfig? = null,
    val payPerUsePrice: PayPerUsePriceConfig? = null,
    // 内容安全配置
    val contentSecurity: ContentSecurityConfig? = null,
    // 阿里云内容安全配置
    val aliyunContentSecurity: AliyunContentSecurityConfig? = null
)

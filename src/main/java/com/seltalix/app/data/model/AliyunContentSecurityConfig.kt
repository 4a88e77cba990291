package com.seltalix.app.data.model

/**
 * 阿里云内容安全配置
 * @property accessKeyId 访问密钥ID
 * @property accessKeySecret 访问密钥密码
 * @property region 区域
 * @property endpoint 服务端点
 */
data class AliyunContentSecurityConfig(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val region: String? = null,
    val endpoint: String? = null
)

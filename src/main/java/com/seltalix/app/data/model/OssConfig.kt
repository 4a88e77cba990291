package com.seltalix.app.data.model

/**
 * OSS 配置数据类
 */
data class OssConfig(
    val endpoint: String,
    val accessKeyId: String,
    val accessKeySecret: String,
    val bucketName: String,
    val audioFolder: String,
    val docFolder: String
)

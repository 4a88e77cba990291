package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * OSS 上传凭证
 */
@Parcelize
data class OssUploadToken(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val endpoint: String,
    val bucketName: String,
    val objectKey: String,
    val uploadUrl: String,
    val expiration: Long
) : Parcelable

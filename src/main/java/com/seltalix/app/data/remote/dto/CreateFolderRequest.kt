package com.seltalix.app.data.remote.dto

/**
 * 创建文件夹请求DTO
 */
data class CreateFolderRequest(
    val name: String,
    val color: String
)

/*
 * Converts folder data between a stored record and the Folder domain model. The record also holds
 * sync bookkeeping (serverId, syncStatus, needsUpload, lastSyncTime) and updatedAt, which Folder
 * lacks.
 */
package com.seltalix.app.data.local.entity

import com.seltalix.app.data.model.Folder

/**
 * Folder Entity - 文件夹信息
 */
data class FolderEntity(
    val id: String,
    val name: String,
    val icon: String? = null,
    val color: String? = null,
    val displayOrder: Int = 0,
    val noteCount: Int = 0,
    val isDefault: Boolean = false,
    val createdAt: Long,
    val updatedAt: Long,
    val serverId: String? = null,
    val syncStatus: String = "LOCAL",
    val needsUpload: Boolean = true,
    val lastSyncTime: Long? = null
) {
    /**
     * 转换为领域模型
     */
    fun toFolder(): Folder {
        // Only displayOrder changes name, becoming sortOrder. updatedAt and the sync fields are
        // dropped, so a round trip through Folder loses them.
        return Folder(
            id = id,
            name = name,
            icon = icon,
            color = color,
            sortOrder = displayOrder,
            noteCount = noteCount,
            isDefault = isDefault,
            createdAt = createdAt
        )
    }

    companion object {
        /**
         * 从领域模型转换
         */
        fun fromFolder(folder: Folder): FolderEntity {
            // Sync fields take their defaults: "LOCAL", needsUpload true, and no serverId or
            // lastSyncTime. updatedAt is stamped with the current time, so converting a synced
            // folder marks it local and due for upload again.
            return FolderEntity(
                id = folder.id,
                name = folder.name,
                icon = folder.icon,
                color = folder.color,
                displayOrder = folder.sortOrder,
                noteCount = folder.noteCount,
                isDefault = folder.isDefault,
                createdAt = folder.createdAt,
                updatedAt = System.currentTimeMillis()
            )
        }
    }
}

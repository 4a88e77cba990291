/*
 * Carries several folder and display-order pairs together in one request.
 */
package com.seltalix.app.data.remote.dto

data class UpdateFolderOrderRequest(
    val orders: List<FolderOrder>
) {
    data class FolderOrder(
        val folderId: Long,
        val displayOrder: Int
    )
}

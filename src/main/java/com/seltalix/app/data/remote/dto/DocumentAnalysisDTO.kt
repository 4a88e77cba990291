/*
 * Holds one analysed document as returned by the remote service, linked by noteId.
 */
package com.seltalix.app.data.remote.dto

/**
 * analysisReport is an optional nested DTO, and createdAt stays an unparsed String.
 */
data class DocumentAnalysisDTO(
    val id: Long,
    val noteId: Long,
    val title: String,
    val fileName: String?,
    val fileUrl: String?,
    val fileType: String?,
    val fileSize: Long?,
    val scenario: String?,
    val analysisReport: AnalysisReportDTO?,
    val todoCount: Int,
    val createdAt: String
)

package com.seltalix.app.data.api

// Document analysis
data class DocumentAnalyzeRequest(
    val fileId: String,
    val analysisMode: String
)

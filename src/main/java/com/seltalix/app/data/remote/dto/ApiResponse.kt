package com.seltalix.app.data.remote.dto

/**
 * 后端API统一响应格式
 */
data class ApiResponse<T>(
    val code: Int,
    val message: String,
    val data: T?
) {
    /**
     * Checks only the body's code, not the HTTP status. Data may still be null when this is true.
     */
    fun isSuccess(): Boolean = code == 200

    /** The same check, for callers that read it as a property. */
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = code == 200
}

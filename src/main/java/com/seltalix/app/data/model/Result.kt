package com.seltalix.app.data.model

/** The outcome of a repository call: the data, or the message to show. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String) : Result<Nothing>()
}

/*
 * Holds the subscription key and region; endpoint is optional, and language defaults to zh-CN.
 */
package com.seltalix.app.data.model

data class AzureSpeechConfig(
    val subscriptionKey: String,
    val region: String,
    val endpoint: String? = null,
    val language: String = "zh-CN"
)

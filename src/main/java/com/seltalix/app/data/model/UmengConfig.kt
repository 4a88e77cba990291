/*
 * Pairs an Umeng app key with its secret as one immutable value.
 */
package com.seltalix.app.data.model

data class UmengConfig(
    val appKey: String,
    val appSecret: String
)

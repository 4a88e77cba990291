/*
 * Describes one event; every field except timestamp has a default, so callers can omit them.
 */
package com.seltalix.app.data.api

data class EventReportItem(
    val eventType: String? = null,
    val eventName: String? = null,
    val userId: String? = null,     // 允许空
    val timestamp: Long,
    val properties: Map<String, Any?> = emptyMap(),
    val channel: String? = null,
    val packageName: String? = null,
    val url: String? = null,
    val title: String? = null,
    val pageName: String? = null
)

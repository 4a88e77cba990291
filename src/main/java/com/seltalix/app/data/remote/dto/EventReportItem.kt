/*
 * A single reported event; its properties map may be null.
 */
package com.seltalix.app.data.remote.dto

/**
 * Property values are typed Any, so their JSON form depends on the serializer.
 */
data class EventReportItem(
    val eventType: String,
    val eventName: String,
    val properties: Map<String, Any>?,
    val timestamp: Long
)

/*
 * Holds a batch of EventReportItem entries together in one payload object.
 */
package com.seltalix.app.data.remote.dto

data class EventReportRequest(
    val events: List<EventReportItem>
)

/*
 * Wraps a list of EventReportItem entries in one request object.
 */
package com.seltalix.app.data.api

data class EventReportRequest(
    val events: List<EventReportItem>
)

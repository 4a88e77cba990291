package app.auth

/** 事件上报数据类，上报时转换为 EventReportRequest */
data class EventData(
        val eventType: EventType?,
        val title: String?,
        val pageName: String?,        // 页面名称
        val eventParams: Map<String, Any?>?,
        val userId: String?,
        val timestamp: Long = System.currentTimeMillis(),
        val properties: Map<String, Any?> = emptyMap()
)

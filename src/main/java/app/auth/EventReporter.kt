/*
 * Collects tracked events in memory and uploads them in batches of at most ten. track enqueues an
 * event and calls flush once ten or more are waiting, and startBackgroundTasks adds a loop that
 * flushes every 30 seconds. flush takes the batch off the queue on the caller's thread, then sends
 * it from an IO coroutine along with device details. If the call fails or throws, the whole batch
 * goes back to the tail of the queue.
 */
package app.auth

import android.content.Context
import app.quota.QuotaManager
import com.bumptech.glide.f_2
import com.seltalix.app.data.api.EventReportItem
import com.seltalix.app.data.api.EventReportRequest
import com.seltalix.app.data.api.QuickNoteApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 事件上报服务
 *
 * 支持事件队列和批量上报
 */
class EventReporter(
        private val context: Context,
        private val apiService: QuickNoteApiService
) {

    /**
     * track, flush and the background loop all share this queue from different threads, and the
     * concurrent queue lets them offer and poll without extra locking.
     */
    private val queue = java.util.concurrent.ConcurrentLinkedQueue<EventData>()
    /**
     * Runs both the periodic loop and each upload; this class never cancels it, so once started
     * the loop keeps running.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /** 启动后台定时上报 */
    fun startBackgroundTasks() {
        scope.launch { FlushLoopTask(this@EventReporter).runLoop() }
    }

    /** 跟踪事件 */
    fun track(
            title: String,
            pageName: String? = null,
            eventParams: Map<String, Any?>? = null,
            userId: String? = null
    ) {
        // eventType is always null here, so eventName is null in the request; eventParams is
        // stored both as eventParams and as properties.
        val event =
                EventData(
                        eventType = null,
                        title = title,
                        pageName = pageName,
                        eventParams = eventParams,
                        userId = userId,
                        properties = eventParams ?: emptyMap()
                )
        queue.offer(event)

        // 事件入队
        log_d("EventReportService", "事件入队: $title")

        // 达到批量大小时立即上报
        if (queue.size >= 10) {
            // Example: the tenth queued event triggers a flush that sends those ten; if failed
            // batches were requeued, more may be waiting and only ten go out per flush.
            flush()
        }
    }

    /** 批量上报 */
    fun flush() {
        if (queue.isEmpty()) return

        // 取出批量事件（最多 10 条）
        val batch =
                mutableListOf<EventData>().apply {
                    // poll returns null once the queue is empty, so the batch holds between zero
                    // and ten events.
                    repeat(10) { queue.poll()?.let { add(it) } }
                }

        // Another caller can drain the queue between the isEmpty check and the polling, leaving
        // nothing to send.
        if (batch.isEmpty()) return

        scope.launch {
            try {
                val deviceId = QuotaManager(context).getOrCreateDeviceId()

                // 开始上报
                log_d("EventReportService", "开始上报事件: count=${batch.size}, deviceId=$deviceId")

                // 构建上报请求
                val request = buildRequest(deviceId, batch)

                // 调用 API 上报
                val response = apiService.reportEvents(deviceId, request)

                // 检查响应
                val body = response.body()
                // Success needs both an HTTP 2xx status and a body whose isSuccess is true; a 2xx
                // with a null body counts as failure.
                if (response.isSuccessful && body?.isSuccess() == true) {
                    // 上报成功（仅记录数量和状态码）
                    log_d("EventReportService", "事件上报成功: count=${batch.size}, code=${response.code()}")
                } else {
                    // 上报失败：记录状态码、消息和原始错误体
                    val rawError = response.errorBody()?.string()
                    // Requeued events land behind any events tracked meanwhile, so upload order
                    // can change, and they keep their original timestamps.
                    val errorMsg = "事件上报失败: code=${response.code()}, msg=${body?.message}, rawError=$rawError"
                    log_e("EventReportService", errorMsg)
                    // 失败的事件放回队列
                    batch.forEach { queue.offer(it) }
                }
            } catch (e: Exception) {
                // 上报异常
                log_e("EventReportService", "事件上报异常: ${e.message}")
                // 失败的事件放回队列
                batch.forEach { queue.offer(it) }
            }
        }
    }

    /** 构建上报请求 */
    private fun buildRequest(deviceId: String, events: List<EventData>): EventReportRequest {
        // Read once per request and copied into every event's properties; in that merge, later
        // maps win on duplicate keys, so these device keys override same-named event parameters,
        // and a missing userId becomes an empty string.
        val deviceModel = f_2.V()
        val systemVersion = f_2.j0()
        val appVersion = f_2.T(context)

        // 获取网络类型
        val networkType = f_2.f0(context)

        // 获取屏幕分辨率
        val screenResolution = "${f_2.i0(context)}x${f_2.h0(context)}"

        // 获取渠道（从 SharedPreferences 读取，可能为 null）
        val channel = context.getSharedPreferences("event_report", Context.MODE_PRIVATE).getString("channel", null)

        // 获取包名
        val packageName = context.packageName

        // 构建事件列表
        val eventItems = events.map { event ->
            EventReportItem(
                eventName = event.eventType?.name,
                title = event.title,
                userId = event.userId,
                timestamp = event.timestamp,
                properties = event.properties + (event.eventParams ?: emptyMap()) +
                        mapOf(
                            "deviceModel" to deviceModel,
                            "systemVersion" to systemVersion,
                            "appVersion" to appVersion,
                            "networkType" to networkType,
                            "screenResolution" to screenResolution,
                            "deviceId" to deviceId,
                            "userId" to (event.userId ?: "")
                        ),
                channel = channel,
                packageName = packageName,
                pageName = event.pageName
            )
        }

        return EventReportRequest(eventItems)
    }
}

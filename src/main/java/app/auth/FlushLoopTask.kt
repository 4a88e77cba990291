/*
 * Flushes the reporter every 30 seconds until the coroutine is cancelled.
 */
package app.auth

import kotlinx.coroutines.delay

class FlushLoopTask(private val reporter: EventReporter) {
    suspend fun runLoop() {
        while (true) {
            delay(30_000)
            reporter.flush()
        }
    }
}

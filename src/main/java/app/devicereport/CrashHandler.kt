package app.devicereport

import android.util.Log

/** Logs an uncaught exception, then hands it to the handler that was installed before. */
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in ${thread.name}", throwable)
        previous?.uncaughtException(thread, throwable)
    }
}

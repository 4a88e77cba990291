package app.auth

import android.util.Log

internal fun log_d(tag: String, msg: String) {
    Log.d(tag, msg)
}

internal fun log_e(tag: String, msg: String) {
    Log.e(tag, msg)
}

/*
 * Holds the context, API service and token store that payment tasks share, plus a mutable listener
 * and ready callback.
 */
package app.auth

import android.content.Context
import app.quota.SecurePreferences
import com.seltalix.app.data.api.QuickNoteApiService

class ServiceContainer(val context: Context, val apiService: QuickNoteApiService, val tokenManager: SecurePreferences) {
  var listener: PaymentView? = null
  var onReady: (() -> Unit?)? = null
}
